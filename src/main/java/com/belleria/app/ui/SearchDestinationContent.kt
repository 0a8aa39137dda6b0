/*
 * Turns a navigation back-stack entry into the home search screen. Route arguments are parsed into
 * a scene, a source type and an initial keyword. These values key and configure four view models:
 * search, circle list, signal feed and GoPlay keyword search. The search view model's state then
 * drives three effects, which pass the current keyword to each tab's view model or clear it, so
 * results load only for the selected tab. The session supplies the user id for the signal feed,
 * and SearchScreen renders the results with all four view models.
 */
package com.belleria.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belleria.app.AppGraph
import com.belleria.app.ui.explore.circle.ExploreCircleListViewModel
import com.belleria.app.ui.explore.circle.ExploreCircleListViewModelFactory
import com.belleria.app.ui.explore.rememberHomeSearchVoiceBindings
import com.belleria.app.ui.goplay.GoPlayKeywordSearchUiState
import com.belleria.app.ui.goplay.GoPlayKeywordSearchViewModel
import com.belleria.app.ui.signalpublish.SearchSignalFeedViewModel
import com.belleria.core.common.model.UserSession
import com.belleria.feature.home.ui.search.HomeSearchResultTab
import com.belleria.feature.home.ui.search.HomeSearchScene
import com.belleria.feature.home.ui.search.SearchScreen
import com.belleria.feature.home.ui.search.SearchUiState
import com.belleria.feature.home.ui.search.SearchViewModel
import com.belleria.feature.home.ui.search.SearchViewModelFactory

/**
 * Reading sessionDelegate.value inside Content makes the composable recompose when the session
 * changes, which re-derives the signal user id and the feed key.
 */
internal class SearchDestinationContent(
    private val navController: NavHostController,
    private val sessionDelegate: State<UserSession?>,
) {
    @Composable
    fun Content(
        animatedScope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        val searchRawSourceTypeArg = entry.arguments?.getString("sourceType")
        val searchKeywordArg = entry.arguments?.getString("keyword")
        val resultTab = entry.arguments?.getString("resultTab")
        val searchSceneArg = entry.arguments?.getString("searchScene")
        // A missing or non-numeric sourceType becomes null, and every key below writes null as -1.
        val searchSourceTypeArg = searchRawSourceTypeArg?.toIntOrNull()
        val initialKeyword = searchKeywordArg?.takeIf { it.isNotBlank() }
        val searchScene = HomeSearchScene.fromRouteParam(searchSceneArg)
        // With sourceType "3" and keyword "cafe", the key ends in "-3-cafe"; a blank keyword
        // becomes null and adds nothing. A different scene, source type or keyword therefore
        // yields a separate SearchViewModel in this entry's store.
        val searchKey = "home-search-${searchScene.name}-${searchSourceTypeArg ?: -1}-${initialKeyword.orEmpty()}"
        // The Circle scene keeps its search history apart from the other scenes.
        val searchRepository =
            if (searchScene == HomeSearchScene.Circle) AppGraph.circleSearchHistoryRepository else AppGraph.searchHistoryRepository
        val searchFactory = SearchViewModelFactory(
            historyRepository = searchRepository,
            initialKeyword = initialKeyword,
        )
        val searchViewModel: SearchViewModel = viewModel(
            key = searchKey,
            factory = searchFactory,
        )
        val searchUiState = searchViewModel.uiState.collectAsStateWithLifecycle()
        val searchState: SearchUiState by searchUiState

        val peekFactory = ExploreCircleListViewModelFactory(initialTag = null)
        val circleListViewModel: ExploreCircleListViewModel = viewModel(
            key = "home-search-circle-${initialKeyword.orEmpty()}",
            factory = peekFactory,
        )
        val currentSession = sessionDelegate.value
        // Prefer a non-blank member id, otherwise fall back to the user id
        val signalUserId = currentSession?.memberId?.takeIf { it.isNotBlank() }
            ?: currentSession?.userId.orEmpty()

        // The key includes the user id, so a change of session gives a new feed view model built
        // with that id; a blank id still creates one, but the effect below never drives it.
        val searchFeedViewModel: SearchSignalFeedViewModel = viewModel(
            key = "home-search-feed-${searchSourceTypeArg ?: -1}-${signalUserId}",
            factory = AppGraph.createSearchSignalFeedViewModelFactory(
                memberId = signalUserId,
                initialSourceType = searchSourceTypeArg,
            ),
        )
        val goPlaySearchViewModel: GoPlayKeywordSearchViewModel = viewModel(
            key = "home-search-goplay-${searchSourceTypeArg ?: -1}",
            factory = AppGraph.goPlayKeywordSearchViewModelFactory,
        )
        val goPlaySearchState = goPlaySearchViewModel.uiState.collectAsStateWithLifecycle()
        // Runs again whenever any of the three route arguments changes, not only on first
        // composition.
        LaunchedEffect(initialKeyword, resultTab, searchSceneArg) {
            // A null keyword only sets the scene (today mode); otherwise the route's tab, when it
            // maps to one, is selected and the keyword searched.
            searchViewModel.applyRouteSearch(initialKeyword, resultTab, searchSceneArg)
        }
        LaunchedEffect(searchState.hasSearched, searchState.keyword, signalUserId, searchState.searchScene, searchState.resultTab) {
            // Without a user id the feed is neither loaded nor reset, so it keeps whatever state
            // it had.
            if (signalUserId.isBlank()) {
                return@LaunchedEffect
            }
            // The Watching tab feeds the keyword to the signal feed. Any other state resets it.
            if (searchState.hasSearched && searchState.resultTab == HomeSearchResultTab.Watching) {
                searchFeedViewModel.setSearchQuery(searchState.keyword)
                searchFeedViewModel.loadFeed()
            } else {
                searchFeedViewModel.resetSearch()
            }
        }
        // Unlike the feed effect, this runs regardless of session, so GoPlay results follow the
        // search state even with no signed-in user.
        LaunchedEffect(searchState.hasSearched, searchState.keyword, searchState.searchScene, searchState.resultTab) {
            // Outside the GoPlay tab, earlier GoPlay results are cleared.
            if (searchState.hasSearched && searchState.resultTab == HomeSearchResultTab.GoPlay) {
                goPlaySearchViewModel.loadFeed(searchState.keyword)
            } else {
                goPlaySearchViewModel.clear()
            }
        }
        LaunchedEffect(searchState.hasSearched, searchState.keyword, searchState.searchScene, searchState.resultTab) {
            // The circle list is filtered when either the scene or the selected tab is Circle; an
            // empty name is passed in every other case.
            if (searchState.hasSearched && (searchState.searchScene == HomeSearchScene.Circle || searchState.resultTab == HomeSearchResultTab.Circle)) {
                circleListViewModel.updateSearchName(searchState.keyword)
            } else {
                circleListViewModel.updateSearchName("")
            }
        }
        // The recognised text is first set as the keyword and only then searched, so search() runs
        // on the spoken query rather than the previous keyword.
        val (voiceConfig, voiceOverlayContent) = rememberHomeSearchVoiceBindings { query ->
            searchViewModel.onKeywordChanged(query)
            searchViewModel.search()
        }
        // Back navigation pops this entry, which also discards the view models scoped to it.
        SearchScreen(
            viewModel = searchViewModel,
            onNavigateBack = { navController.popBackStack() },
            voiceInput = voiceConfig,
            voiceOverlay = voiceOverlayContent,
            resultsContent = {
                SearchResultsContent(
                    searchViewModel = searchViewModel,
                    homeSearchMemberId = signalUserId,
                    searchFeedViewModel = searchFeedViewModel,
                    searchUiState = searchUiState,
                    navController = navController,
                    goPlayKeywordSearchViewModel = goPlaySearchViewModel,
                    circleSearchViewModel = circleListViewModel,
                    sessionState = sessionDelegate,
                    goPlayKeywordSearchUiState = goPlaySearchState,
                )
            },
        )
    }
}
