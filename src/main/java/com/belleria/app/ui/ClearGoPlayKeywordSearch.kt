/*
 * Keeps the keyword feed in step with the search screen. It reads the result tab, scene, searched
 * flag and keyword from the current state, then either loads the feed for that keyword or clears
 * it.
 */
package com.belleria.app.ui

import androidx.compose.runtime.State
import com.belleria.app.ui.goplay.GoPlayKeywordSearchViewModel
import com.belleria.feature.home.ui.search.HomeSearchResultTab
import com.belleria.feature.home.ui.search.HomeSearchScene
import com.belleria.feature.home.ui.search.SearchUiState

suspend fun clearGoPlayKeywordSearch(
    goPlayKeywordSearchViewModel: GoPlayKeywordSearchViewModel,
    searchUiState: State<SearchUiState>
) {
    when (searchUiState.value.resultTab) {
        HomeSearchResultTab.GoPlay,
        HomeSearchResultTab.Activity -> {
            // Only a searched, non-blank keyword in the circle scene loads results
            if (searchUiState.value.hasSearched && searchUiState.value.keyword.isNotBlank()) {
                if (searchUiState.value.searchScene == HomeSearchScene.Circle) {
                    // Only the GoPlay and Activity tabs in the Circle scene, with a searched,
                    // non-blank keyword, reach this load.
                    goPlayKeywordSearchViewModel.loadFeed(searchUiState.value.keyword)
                } else {
                    // A search made from any scene other than Circle clears the feed, even on
                    // these tabs.
                    goPlayKeywordSearchViewModel.clear()
                }
            } else {
                goPlayKeywordSearchViewModel.clear()
            }
        }
        // On the Watching and Circle tabs the feed is cleared whatever the keyword or scene.
        HomeSearchResultTab.Watching -> goPlayKeywordSearchViewModel.clear()
        HomeSearchResultTab.Circle -> goPlayKeywordSearchViewModel.clear()
    }
}
