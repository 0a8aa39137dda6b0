/*
 * Renders the search results area for the home search screen, picking one result list from the
 * result tab in SearchUiState. A two-tab switcher appears only in the circle search scene and
 * writes the choice back through SearchViewModel.selectResultTab. Every branch takes its data from
 * view models and State holders owned by the caller; this code only reads them and calls
 * selectResultTab and loadMore. Clicks navigate through navController, and when the trimmed
 * keyword is non-blank they first report a search click to SensorsAnalyticsManager with a page
 * number based on 20 items per page.
 */
package com.belleria.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.belleria.app.AppGraph
import com.belleria.app.analytics.SensorsAnalyticsManager
import com.belleria.app.ui.explore.ListPageViewAnalytics
import com.belleria.app.ui.explore.circle.CircleActivitySearchResultsList
import com.belleria.app.ui.explore.circle.ExploreCircleListScreen
import com.belleria.app.ui.explore.circle.ExploreCircleListViewModel
import com.belleria.app.ui.goplay.GoPlayKeywordSearchUiState
import com.belleria.app.ui.goplay.GoPlayKeywordSearchViewModel
import com.belleria.app.ui.signalpublish.SearchSignalFeedViewModel
import com.belleria.app.ui.signalpublish.SignalCardLayout
import com.belleria.app.ui.signalpublish.SignalFeedScreen
import com.belleria.app.ui.signalpublish.SignalFeedVisualStyle
import com.belleria.core.common.model.UserSession
import com.belleria.core.ui.components.NcWatchPlayStyleTabs
import com.belleria.core.ui.components.NcWatchPlayStyleTabsLayout
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.WatchPlayStyleTabSpecs
import com.belleria.feature.home.ui.search.HomeSearchResultTab
import com.belleria.feature.home.ui.search.HomeSearchScene
import com.belleria.feature.home.ui.search.SearchUiState
import com.belleria.feature.home.ui.search.SearchViewModel

/**
 * The click lambdas read searchUiState.value when they run, not when they are composed, so
 * analytics always gets the keyword as it is at click time.
 */
@Composable
internal fun SearchResultsContent(
    searchViewModel: SearchViewModel,
    homeSearchMemberId: String,
    searchFeedViewModel: SearchSignalFeedViewModel,
    searchUiState: State<SearchUiState>,
    navController: NavHostController,
    goPlayKeywordSearchViewModel: GoPlayKeywordSearchViewModel,
    circleSearchViewModel: ExploreCircleListViewModel,
    sessionState: State<UserSession?>,
    goPlayKeywordSearchUiState: State<GoPlayKeywordSearchUiState>,
) {
    Column(modifier = Modifier.fillMaxSize()) {
        // Other search scenes get no switcher, so the user cannot change the result tab they were
        // given.
        val showResultTabs = searchUiState.value.searchScene == HomeSearchScene.Circle
        if (showResultTabs) {
            // Index 1 maps to Activity and every other tab, including Watching and GoPlay, shows
            // index 0 as selected. Choosing index 0 always switches to Circle, so the order of the
            // labels must stay Circle, then Activity.
            NcWatchPlayStyleTabs(
                tabs = listOf("圈子", "活动"),
                selectedIndex = if (searchUiState.value.resultTab == HomeSearchResultTab.Activity) 1 else 0,
                onSelected = { i ->
                    searchViewModel.selectResultTab(
                        if (i == 1) HomeSearchResultTab.Activity else HomeSearchResultTab.Circle
                    )
                },
                modifier = Modifier.fillMaxWidth(),
                layout = NcWatchPlayStyleTabsLayout.EqualWeight,
                backgroundColor = WatchPlayStyleTabSpecs.equalWeightRowBackground,
            )
        }
        // GoPlay and Activity share one branch, so both render the same keyword-driven activity
        // list.
        when (searchUiState.value.resultTab) {
            HomeSearchResultTab.Circle -> {
                // weight(1f) gives this branch the height left after the optional tab row, so the
                // row keeps its natural height. The other branches use the same modifier.
                Box(modifier = Modifier.weight(1f).fillMaxSize()) {
                    ExploreCircleListScreen(
                        onCircleClick = { chatGroupId, title ->
                            val kw = searchUiState.value.keyword.trim()
                            if (kw.isNotBlank()) {
                                // pageNo is fixed at 1 and the content id is the chatGroupId,
                                // wherever the circle sits in the list. Navigation to the circle
                                // detail happens even when tracking is skipped for a blank
                                // keyword.
                                SensorsAnalyticsManager.trackSearchClickV2(
                                    keywords = kw,
                                    perPageAmount = 20,
                                    pageNo = 1,
                                    contentType = "circle",
                                    contentId = chatGroupId,
                                    contentName = title,
                                    referrerTitle = "explore_circle_search",
                                    referrer = "android://page/homeSearch?searchScene=circle",
                                    isClick = true,
                                )
                            }
                            navController.navigate(AppRoutes.msgCircleDetail(chatGroupId, title))
                        },
                        onCreateCircle = {
                            navController.navigate("msg/create_circle")
                        },
                        containerColor = NcColors.visionHostPageBg,
                        model = circleSearchViewModel,
                    )
                }
            }

            HomeSearchResultTab.Watching -> {
                // A blank member id is treated as signed out. A centered prompt is shown, and
                // SignalFeedScreen is never composed, so the feed view model gets no load request
                // from here.
                if (homeSearchMemberId.isBlank()) {
                    Box(
                        modifier = Modifier.weight(1f).fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = "登录后搜索动态内容",
                            color = NcColors.textSecondary,
                            fontSize = 15.sp,
                        )
                    }
                } else {
                    // autoLoadOnEnter makes the feed start loading when it first appears. The
                    // session's nickname and avatar are passed through, and a blank avatar becomes
                    // null.
                    SignalFeedScreen(
                        viewModel = searchFeedViewModel,
                        onSignalClick = { signalId, sig ->
                            val kw = searchUiState.value.keyword.trim()
                            if (kw.isNotBlank()) {
                                // The position is looked up in the items the feed has already
                                // loaded, taken from the view model's state at click time.
                                val items = searchFeedViewModel.uiState.value.items
                                val idx = items.indexOfFirst { it.signalId == signalId }
                                // An id that is not in the loaded list falls back to index 0,
                                // which gives page 1 and the first loaded card.
                                val ix = if (idx < 0) 0 else idx
                                val card = items.getOrNull(ix)
                                // Integer division maps a position to a 1-based page of 20. For
                                // example, index 45 gives 45 / 20 + 1 = 3, and index 19 gives page
                                // 1.
                                val page = ix / 20 + 1
                                // The content name is the card's title, or the card's content when
                                // the title is blank or the card is missing.
                                SensorsAnalyticsManager.trackSearchClickV2(
                                    keywords = kw,
                                    perPageAmount = 20,
                                    pageNo = page,
                                    contentType = "signal",
                                    contentId = signalId,
                                    contentName = card?.title.orEmpty().ifBlank { card?.content.orEmpty() },
                                    referrerTitle = "explore_voice",
                                    referrer = "android://page/homeSearch",
                                    isClick = true,
                                )
                            }
                            navController.navigate(AppRoutes.signalDetail(signalId, sig))
                        },
                        onMemberClick = { uid -> navController.navigate(AppRoutes.userProfile(uid)) },
                        onTagClick = { tag -> navController.navigate(AppRoutes.signalTagFeed(tag)) },
                        onNavigateToH5 = { url, title ->
                            if (url.isNotBlank()) {
                                // A blank title is replaced by the default label. The route is
                                // only pushed for a non-blank url, so empty links do nothing.
                                navController.navigate(AppRoutes.webView(title.ifBlank { "活动" }, url))
                            }
                        },
                        onOpenNativeActivity = { activityId ->
                            if (activityId.isNotBlank()) {
                                // Blank activity ids are ignored, so an empty route argument is
                                // never built.
                                navController.navigate(AppRoutes.goPlayDetail(activityId))
                            }
                        },
                        currentMemberId = homeSearchMemberId,
                        autoLoadOnEnter = true,
                        emptyStateText = "暂无搜索结果",
                        visualStyle = SignalFeedVisualStyle.Light,
                        cardLayout = SignalCardLayout.Waterfall,
                        pageBackgroundColor = NcColors.visionHostPageBg,
                        imShareToConversation = AppGraph.imShareToConversation,
                        onOpenMutualFriendsPicker = {
                            navController.navigate("msg/mutual_friends_picker")
                        },
                        currentNickname = sessionState.value?.nickName,
                        currentAvatarUrl = sessionState.value?.avatar?.takeIf { it.isNotBlank() },
                        onNavigateToProbeResult = { agentTaskId, probeId ->
                            navController.navigate(AppRoutes.agentProbeResult(agentTaskId, probeId))
                        },
                        onNavigateToLogin = {
                            navController.navigate("login")
                        },
                        listPageViewConfig = ListPageViewAnalytics(
                            pageName = "notes",
                            pageUrl = "android://page/homeSearch",
                        ),
                        modifier = Modifier.weight(1f).fillMaxSize(),
                    )
                }
            }

            // Only the GoPlay search state is read here. The load error is passed as the list's
            // empty text, so a failure appears where the no-results message would be.
            HomeSearchResultTab.GoPlay, HomeSearchResultTab.Activity -> {
                // These fields come from one read of the State and are recomposed together when it
                // changes.
                val activityItems = goPlayKeywordSearchUiState.value.items
                val activityLoading = goPlayKeywordSearchUiState.value.isLoading
                val activityLoadingMore = goPlayKeywordSearchUiState.value.isLoadingMore
                val activityHasMore = goPlayKeywordSearchUiState.value.hasMore
                val activityLoadErr = goPlayKeywordSearchUiState.value.loadError
                // onLoadMore hands paging to the view model, which owns isLoadingMore and hasMore.
                // onActivityClick only navigates and onItemClick only reports analytics, so
                // tracking and navigation arrive through separate callbacks.
                CircleActivitySearchResultsList(
                    activities = activityItems,
                    isSearching = activityLoading,
                    isLoadingMore = activityLoadingMore,
                    hasMore = activityHasMore,
                    emptyText = activityLoadErr,
                    onLoadMore = { goPlayKeywordSearchViewModel.loadMore() },
                    onActivityClick = { id ->
                        navController.navigate(AppRoutes.goPlayDetail(id))
                    },
                    onItemClick = { item, index ->
                        val kw = searchUiState.value.keyword.trim()
                        if (kw.isNotBlank()) {
                            // Reported as a search click. Page follows the 20-per-page rule, so
                            // index 20 gives page 2.
                            SensorsAnalyticsManager.trackSearchClickV2(
                                keywords = kw,
                                perPageAmount = 20,
                                pageNo = index / 20 + 1,
                                contentType = "activity",
                                contentId = item.activityID,
                                contentName = item.name,
                                referrerTitle = "explore_circle_search",
                                referrer = "android://page/homeSearch?searchScene=circle",
                                isClick = true,
                            )
                        }
                    },
                    modifier = Modifier.weight(1f).fillMaxSize(),
                )
            }
        }
    }
}
