/*
 * Passes the route's keyword, result tab and search scene unchanged to the search view model's
 * applyRouteSearch.
 */
package com.belleria.app.ui

import com.belleria.feature.home.ui.search.SearchViewModel

suspend fun applyRouteSearch(
    searchViewModel: SearchViewModel,
    initialKeyword: String,
    resultTabArg: String,
    searchSceneArg: String
) {
    searchViewModel.applyRouteSearch(
        initialKeyword,
        resultTabArg,
        searchSceneArg
    )
}
