/*
 * Hosts a three-page horizontal pager (Explore, Watching, Circles) under a tab row that can slide
 * away, plus a floating publish button in the bottom corner. The pager is the source of truth: its
 * current page feeds sectionState, and sectionState drives the tab selection, the search target
 * and the publish button's visibility and page name. Watching and Circles are drawn by one
 * remembered WatchPlayHostPageContent, which shares sectionState, mainChromeHideFraction,
 * circlesSubTab and the comment-sheet flag with this screen. Explore is drawn directly and gets
 * only a fixed top padding. Tab taps and route changes both move the pager through
 * animateToWatchPlaySection, which is also given the hide fraction and the hide callback.
 */
package com.belleria.app.ui.explore

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.belleria.app.AppGraph
import com.belleria.app.ui.signalpublish.WatchFeedCreatePostButtonSpecs
import com.belleria.core.ui.components.NcWatchPlayStyleTabs
import com.belleria.core.ui.components.NcWatchPlayStyleTabsLayout
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.share.ImShareToConversation
import kotlinx.coroutines.launch

/** Tab titles in WATCH_PLAY_HOST_SECTIONS order. */
private val WATCH_PLAY_HOST_TAB_TITLES = listOf("探索", "观看", "圈子")

/** "explore" / "watching" / "circles" (or "circle"); anything else opens Watching. */
private fun watchPlaySectionOf(id: String?): WatchPlaySection = when (id?.trim()?.lowercase()) {
    "explore" -> WatchPlaySection.Explore
    "circle", "circles" -> WatchPlaySection.Circles
    else -> WatchPlaySection.Watching
}

/**
 * The watch/play host (tab/explore and vision/square_feed): a tab row over a pager of
 * [WATCH_PLAY_HOST_SECTIONS] — the Explore deck, the Watching feed and the Circles list — with the
 * publish button of the current section. Scrolling the Watching and Circles pages hides the top
 * chrome and reports the hide fraction through [onMainChromeHideProgress].
 * [initialRewardCentralTabArg] selects the section, also when it changes later.
 */
@Composable
fun WatchPlayHostScreen(
    initialRewardCentralTabArg: String? = "watching",
    onOpenSearch: (String?) -> Unit = {},
    onSearch: (String) -> Unit = {},
    onOpenSearchCircles: () -> Unit = {},
    onOpenPublish: () -> Unit = {},
    onOpenPublishGoPlay: () -> Unit = {},
    onNavigateGoPlayDetail: (String) -> Unit = {},
    onOpenExploreAuthorGoPlayActivityOrderPay: (orderNo: String, orderId: String, activityId: String, launchTsMs: Long?) -> Unit =
        { _, _, _, _ -> },
    onNavigateBounty: (String) -> Unit = {},
    onOpenExploreAuthorBountyMy: () -> Unit = {},
    onNavigateUserProfile: (String) -> Unit = {},
    onNavigateSignalDetail: (signalId: String, browseOrderedSignalIds: List<String>?) -> Unit = { _, _ -> },
    exploreAuthorInitialTabIndex: Int = -1,
    onExploreAuthorFeedRefreshConsumed: () -> Unit = {},
    exploreAuthorFeedRefreshNonce: Long = 0L,
    onExploreDiscoverOpenBounty: (String, String) -> Unit = { _, _ -> },
    firstOpenGuideStep: Int = -1,
    onFirstOpenGuidePrimaryClick: () -> Unit = {},
    onOpenStartChatMemberPicker: (memberId: String, nickName: String, activityId: String) -> Unit = { _, _, _ -> },
    onNavigateTagFeed: (String) -> Unit = {},
    onOpenCircleDetail: (groupId: String, groupName: String) -> Unit = { _, _ -> },
    onOpenCreateCircle: () -> Unit = {},
    onOpenAgentProbeResult: (taskId: String, scene: String) -> Unit = { _, _ -> },
    onOpenDirectChat: (openImUserId: String, title: String) -> Unit = { _, _ -> },
    onNavigateLogin: () -> Unit = {},
    onOpenExploreCircles: () -> Unit = {},
    currentMemberId: String? = null,
    onMainChromeHideProgress: (Float) -> Unit = {},
    watchPlayMainTabBarOnScreen: Boolean = true,
    onExploreVoiceDialogVisibleChange: (Boolean) -> Unit = {},
    imShareToConversation: ImShareToConversation? = null,
    onOpenMutualFriendsPicker: (() -> Unit)? = null,
    watchPlayCreateMessageEnabled: Boolean = true,
    onClose: (() -> Unit)? = null,
) {
    // This scope belongs to the composition, so a tab-tap animation started here is cancelled when
    // the screen leaves.
    val scope = rememberCoroutineScope()
    val sessionState = AppGraph.sessionStore.sessionFlow.collectAsState()
    // A null or unknown route argument opens on Watching. For example, " Explore " is trimmed and
    // lower-cased to "explore" and opens on Explore.
    val pagerState = rememberPagerState(
        initialPage = getPageIndex(watchPlaySectionOf(initialRewardCentralTabArg)),
        pageCount = { WATCH_PLAY_HOST_SECTIONS.size },
    )
    // The state is seeded from the pager's starting page, so the tabs and publish button are right
    // on the first frame, before the collector below starts running.
    val sectionState = remember { mutableStateOf(WATCH_PLAY_HOST_SECTIONS[pagerState.currentPage]) }
    val circlesSubTab = remember { mutableStateOf("") }
    val mainChromeHideFraction = remember { mutableFloatStateOf(0f) }
    val watchFeedCommentSheetVisible = remember { mutableStateOf(false) }
    val visionPublishRect = remember { mutableStateOf(Rect.Zero) }
    // The page content is built once per key set, so it reads the hide callback through this
    // holder. A new onMainChromeHideProgress from the caller then takes effect without rebuilding
    // the page content.
    val onMainChromeHideProgressUpdated = rememberUpdatedState(onMainChromeHideProgress)
    val showsNavigationBack = onClose != null
    // Every settled change of currentPage, whether from swiping or animating, reaches the
    // collector that is handed sectionState.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collect(WatchPlaySectionCollector<Unit>(sectionState))
    }
    // A later (or one-shot) section request moves the pager there.
    LaunchedEffect(initialRewardCentralTabArg) {
        // Null or blank leaves the pager where it is. Any other value, including an unknown one
        // that maps to Watching, animates to that section.
        if (!initialRewardCentralTabArg.isNullOrBlank()) {
            animateToWatchPlaySection(
                pagerState,
                watchPlaySectionOf(initialRewardCentralTabArg),
                mainChromeHideFraction,
                onMainChromeHideProgressUpdated,
            )
        }
    }
    // Zero means no refresh is pending. Each new non-zero nonce is acknowledged at once. The same
    // nonce is also a key of pageContent below, so a new value rebuilds the page content with it.
    LaunchedEffect(exploreAuthorFeedRefreshNonce) {
        if (exploreAuthorFeedRefreshNonce != 0L) onExploreAuthorFeedRefreshConsumed()
    }
    val density = LocalDensity.current
    // The tab row sits under the status bar; pages start below both.
    val topChromeHeight = WindowInsets.statusBars.asPaddingValues().calculateTopPadding() + 48.dp
    val topTabBarHidePx = with(density) { topChromeHeight.toPx() }
    // These keys are the only ones. The navigation lambdas captured inside are refreshed only when
    // one of the keys changes.
    val pageContent = remember(exploreAuthorFeedRefreshNonce, showsNavigationBack, imShareToConversation, topTabBarHidePx) {
        WatchPlayHostPageContent(
            exploreFeedRefreshNonce = exploreAuthorFeedRefreshNonce,
            watchPlayVisibleTopChromePadding = topChromeHeight,
            onNavigateToSignalDetail = { id, ids -> onNavigateSignalDetail(id, ids) },
            onNavigateToUserProfile = { onNavigateUserProfile(it) },
            onTagClick = { onNavigateTagFeed(it) },
            onNavigateToSearch = { onSearch(it) },
            onNavigateToGoPlayKeywordSearch = { onSearch(it) },
            sectionState = sectionState,
            topTabBarHidePx = topTabBarHidePx,
            onMainChromeHideProgress = { onMainChromeHideProgressUpdated.value(it) },
            imShareToConversation = imShareToConversation,
            onNavigateToContactsFriends = onOpenMutualFriendsPicker,
            watchingFeedListBottomPadding = 96f,
            onNavigateToProbeResult = { taskId, scene -> onOpenAgentProbeResult(taskId, scene) },
            onNavigateToExploreChat = { title, conversationId -> onOpenDirectChat(conversationId, title) },
            onNavigateToLogin = { onNavigateLogin() },
            showsNavigationBack = showsNavigationBack,
            onNavigateToCircleDetail = { gid, name -> onOpenCircleDetail(gid, name) },
            onNavigateToGoPlayDetail = { onNavigateGoPlayDetail(it) },
            circlesSubTab = circlesSubTab,
            sessionState = sessionState,
            mainChromeHideFraction = mainChromeHideFraction,
            watchFeedCommentSheetVisible = watchFeedCommentSheetVisible,
        )
    }
    Box(modifier = Modifier.fillMaxSize().background(NcColors.visionHostPageBg)) {
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
            if (WATCH_PLAY_HOST_SECTIONS[page] == WatchPlaySection.Explore) {
                // exploreTabSelected is true only while Explore is the current section, so the
                // page can tell whether it is the visible one while the pager keeps it composed.
                WatchPlayExploreSection(
                    currentMemberId = currentMemberId.orEmpty(),
                    exploreTabSelected = sectionState.value == WatchPlaySection.Explore,
                    onNavigateToLogin = onNavigateLogin,
                    onNavigateToChat = { openImUserId, userName -> onOpenDirectChat(openImUserId, userName) },
                    onNavigateToProbeResult = onOpenAgentProbeResult,
                    onNavigateToUserProfile = onNavigateUserProfile,
                    modifier = Modifier.padding(top = topChromeHeight),
                    onOpenMyBounty = onOpenExploreAuthorBountyMy,
                    onOpenBounty = onExploreDiscoverOpenBounty,
                )
            } else {
                // Watching and Circles both go through the shared page content, which is called
                // with the pager scope and the page index.
                pageContent(this, page)
            }
        }
        // The tab row slides up with the hide fraction reported by the feed pages.
        Row(
            modifier = Modifier
                .graphicsLayer { translationY = -mainChromeHideFraction.floatValue * topTabBarHidePx }
                .background(NcColors.visionHostPageBg)
                .fillMaxWidth()
                .statusBarsPadding()
                .height(48.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The back button appears only when a close action is supplied, the same condition as
            // showsNavigationBack.
            if (onClose != null) {
                TextButton(onClick = onClose) { Text("返回", color = NcColors.messageTitle) }
            }
            NcWatchPlayStyleTabs(
                tabs = WATCH_PLAY_HOST_TAB_TITLES,
                selectedIndex = getPageIndex(sectionState.value),
                onSelected = { i ->
                    scope.launch {
                        // A tab tap animates the pager rather than writing sectionState directly.
                        // The section then follows the page change through the collector.
                        animateToWatchPlaySection(
                            pagerState,
                            WATCH_PLAY_HOST_SECTIONS[i],
                            mainChromeHideFraction,
                            onMainChromeHideProgressUpdated,
                        )
                    }
                },
                modifier = Modifier.weight(1f),
                layout = NcWatchPlayStyleTabsLayout.EqualWeight,
            )
            // The search target depends on the section: circle search on Circles, otherwise
            // general search with no preset keyword.
            TextButton(onClick = { if (sectionState.value == WatchPlaySection.Circles) onOpenSearchCircles() else onOpenSearch(null) }) { Text("搜索", color = NcColors.messageTitle) }
        }
        // Explore has no publish button; neither has an open comment sheet or teen mode.
        Box(modifier = Modifier.align(Alignment.BottomEnd).padding(end = 16.dp)) {
            // The button also hides while the watch feed's comment sheet is open. The page content
            // sets that flag through the state it shares with this screen.
            AnimatedVisibility(
                visible = watchPlayCreateMessageEnabled &&
                    sectionState.value != WatchPlaySection.Explore &&
                    !watchFeedCommentSheetVisible.value,
            ) {
                WatchPlayCreatePostContent(
                    onNavigateToGoPlayPublish = onOpenPublishGoPlay,
                    sectionState = sectionState,
                    onNavigateToCreateCircle = onOpenCreateCircle,
                    publishAnalyticsPage = sectionState.value.name.lowercase(),
                    onNavigateToSignalPublish = onOpenPublish,
                    showsNavigationBack = showsNavigationBack,
                    watchPlayCreatePostBottomPadding = if (watchPlayMainTabBarOnScreen) {
                        // With the main tab bar on screen the button is lifted above it by the
                        // spec offset. Without the tab bar it keeps a plain 16.dp gap.
                        WatchFeedCreatePostButtonSpecs.BottomPaddingAboveMainTabBar
                    } else {
                        16.dp
                    },
                    circlesSubTabState = circlesSubTab,
                    visionPublishRectState = visionPublishRect,
                )
            }
        }
    }
}
