/*
 * Drives the signal feed from the search state. The query is set and the feed loaded in only one
 * case: the Watching tab in the WatchPlay scene, with a non-blank member id and a searched,
 * non-blank keyword. Every other case resets the search.
 */
package com.belleria.app.ui

import androidx.compose.runtime.State
import com.belleria.app.ui.signalpublish.SearchSignalFeedViewModel
import com.belleria.feature.home.ui.search.HomeSearchResultTab
import com.belleria.feature.home.ui.search.HomeSearchScene
import com.belleria.feature.home.ui.search.SearchUiState

suspend fun syncSearchFeed(
    searchFeedViewModel: SearchSignalFeedViewModel,
    homeSearchMemberId: String,
    searchUiState: State<SearchUiState>
) {
    if (searchUiState.value.searchScene == HomeSearchScene.WatchPlay &&
        searchUiState.value.resultTab == HomeSearchResultTab.Watching
    ) {
        if (homeSearchMemberId.isBlank()) {
            searchFeedViewModel.resetSearch()
            return
        }
        if (searchUiState.value.hasSearched && searchUiState.value.keyword.isNotBlank()) {
            // The query is set before loadFeed, which takes no argument, so the load uses this
            // keyword.
            searchFeedViewModel.setSearchQuery(searchUiState.value.keyword)
            searchFeedViewModel.loadFeed()
        } else {
            searchFeedViewModel.resetSearch()
        }
    } else {
        searchFeedViewModel.resetSearch()
    }
}
