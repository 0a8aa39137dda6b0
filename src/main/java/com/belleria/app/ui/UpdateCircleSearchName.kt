/*
 * Pushes the search keyword into the circle list only when both the scene and the result tab are
 * Circle. In every other state the list is left unchanged.
 */
package com.belleria.app.ui

import androidx.compose.runtime.State
import com.belleria.app.ui.explore.circle.ExploreCircleListViewModel
import com.belleria.feature.home.ui.search.HomeSearchResultTab
import com.belleria.feature.home.ui.search.HomeSearchScene
import com.belleria.feature.home.ui.search.SearchUiState

suspend fun updateCircleSearchName(
    circleSearchViewModel: ExploreCircleListViewModel,
    searchUiState: State<SearchUiState>
) {
    if (searchUiState.value.searchScene == HomeSearchScene.Circle &&
        searchUiState.value.resultTab == HomeSearchResultTab.Circle
    ) {
        // Before any search has run, an empty name is passed instead of whatever keyword is typed.
        circleSearchViewModel.updateSearchName(
            if (searchUiState.value.hasSearched) searchUiState.value.keyword else ""
        )
    }
}
