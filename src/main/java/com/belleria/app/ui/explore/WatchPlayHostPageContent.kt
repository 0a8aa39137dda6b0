/*
 * Renders one page of a horizontal pager: the page index is mapped to a section through
 * WATCH_PLAY_HOST_SECTIONS, and each section gets its own screen. Explore draws nothing, Watching
 * shows a signal feed backed by a consumption feed view model, and Circles shows the circle list.
 * The Watching and Circles screens share mainChromeHideFraction. Each one feeds its scroll deltas
 * into that value only while it is the selected section, then snaps it to 0 or 1 when scrolling
 * settles and reports the result through onMainChromeHideProgress.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.belleria.app.AppGraph
import com.belleria.app.ui.explore.circle.ExploreCircleListScreen
import com.belleria.app.ui.signalpublish.ConsumptionFeedViewModel
import com.belleria.app.ui.signalpublish.SignalCardLayout
import com.belleria.app.ui.signalpublish.SignalFeedListController
import com.belleria.app.ui.signalpublish.SignalFeedScreen
import com.belleria.app.ui.signalpublish.SignalFeedVisualStyle
import com.belleria.app.ui.signalpublish.rememberSignalVideoPlayerStoreWhenActive
import com.belleria.core.common.model.UserSession
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.share.ImShareToConversation

/**
 * Implementing the composable function type lets an instance be passed directly as pager page
 * content. The State and MutableState fields are read inside invoke, so changes to them recompose
 * the page.
 */
internal class WatchPlayHostPageContent(
    private val exploreFeedRefreshNonce: Long,
    private val watchPlayVisibleTopChromePadding: Dp,
    private val onNavigateToSignalDetail: (String, List<String>?) -> Unit,
    private val onNavigateToUserProfile: (String) -> Unit,
    private val onTagClick: (String) -> Unit,
    private val onNavigateToSearch: (String) -> Unit,
    private val onNavigateToGoPlayKeywordSearch: (String) -> Unit,
    private val sectionState: MutableState<WatchPlaySection>,
    private val topTabBarHidePx: Float,
    private val onMainChromeHideProgress: (Float) -> Unit,
    private val imShareToConversation: ImShareToConversation?,
    private val onNavigateToContactsFriends: (() -> Unit)?,
    private val watchingFeedListBottomPadding: Float,
    private val onNavigateToProbeResult: (searchType: String, keyword: String) -> Unit,
    private val onNavigateToExploreChat: (title: String, conversationId: String) -> Unit,
    private val onNavigateToLogin: () -> Unit,
    private val showsNavigationBack: Boolean,
    private val onNavigateToCircleDetail: (groupId: String, groupName: String) -> Unit,
    private val onNavigateToGoPlayDetail: (sessionId: String) -> Unit,
    private val circlesSubTab: MutableState<String>,
    private val sessionState: State<UserSession?>,
    private val mainChromeHideFraction: MutableFloatState,
    private val watchFeedCommentSheetVisible: MutableState<Boolean>,
) : @Composable (PagerScope, Int) -> Unit {
    // 横向分页中每个分区对应的页面内容
    @Composable
    override fun invoke(scope: PagerScope, page: Int) {
        // page must be a valid index into WATCH_PLAY_HOST_SECTIONS, and the section it picks
        // decides which screen is composed.
        when (WATCH_PLAY_HOST_SECTIONS[page]) {
            // The Explore section has no content in this pager page.
            WatchPlaySection.Explore -> Unit
            WatchPlaySection.Watching -> {
                val hostVm: ConsumptionFeedViewModel
                // The member ID falls back to userId when memberId is blank. For example, memberId
                // "" with userId "u1" gives "u1", and a null session gives "", which leads to the
                // login prompt below.
                val memberId = sessionState.value?.memberId?.takeIf { it.isNotBlank() } ?: sessionState.value?.userId.orEmpty()
                val token = sessionState.value?.accessToken
                // True only while Watching is the selected section. It gates the video player
                // store, the list-selected flag and the inline comment sheet, so the page can stay
                // composed while another section is selected.
                val isForg = sectionState.value == WatchPlaySection.Watching
                // This is requested before the login branch, so it happens whether or not a member
                // ID exists.
                val store = rememberSignalVideoPlayerStoreWhenActive(isShellResumed = isForg)
                // With no usable ID, only a centered hint is shown, and no view model is created
                // and no refresh runs.
                if (memberId.isBlank()) {
                    Box(
                        modifier = androidx.compose.ui.Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text("登录后查看推荐内容", color = NcColors.textSecondary, fontSize = 15.sp)
                    }
                } else {
                    // The fixed key means the factory only runs the first time a view model is
                    // created under that key in the current owner. Later changes to memberId or
                    // token reuse the existing instance.
                    val exploreVm: ConsumptionFeedViewModel = viewModel(
                        key = "vision-watching-square-feed",
                        factory = AppGraph.createConsumptionFeedViewModelFactory(
                            memberId = memberId,
                            accessToken = token,
                        ),
                    )
                    hostVm = exploreVm
                    // This runs on first composition and again whenever the refresh nonce or the
                    // view model instance changes, so bumping exploreFeedRefreshNonce forces a
                    // reload.
                    LaunchedEffect(exploreFeedRefreshNonce, hostVm) {
                        refreshWatchPlayFeed(exploreFeedRefreshNonce, hostVm)
                    }
                    // These are the page-view analytics settings for the Watching list, passed to
                    // the feed as listPageViewConfig.
                    val exploreAnalyticsMerge = ListPageViewAnalytics(
                        pageName = "notes",
                        pageUrl = "android://page/watchPlay?section=watching",
                    )
                    // The view model is handed over as SignalFeedListController, and the cast
                    // assumes ConsumptionFeedViewModel implements that interface.
                    SignalFeedScreen(
                        viewModel = hostVm as SignalFeedListController,
                        onSignalClick = onNavigateToSignalDetail,
                        onMemberClick = onNavigateToUserProfile,
                        onTagClick = onTagClick,
                        currentMemberId = memberId,
                        emptyStateText = "暂无推荐，稍后再来看看",
                        visualStyle = SignalFeedVisualStyle.Light,
                        inlineVideoPlayerStore = store,
                        imShareToConversation = imShareToConversation,
                        onOpenMutualFriendsPicker = onNavigateToContactsFriends,
                        currentNickname = sessionState.value?.nickName,
                        currentAvatarUrl = sessionState.value?.avatar?.takeIf { it.isNotBlank() },
                        cardLayout = SignalCardLayout.Waterfall,
                        contentBottomPadding = watchingFeedListBottomPadding.dp,
                        pageBackgroundColor = Color.Transparent,
                        onNavigateToProbeResult = onNavigateToProbeResult,
                        onNavigateToLogin = onNavigateToLogin,
                        listPageViewConfig = exploreAnalyticsMerge,
                        isListTabSelected = isForg,
                        accessToken = sessionState.value?.accessToken,
                        enableInlineCommentSheet = isForg,
                        onCommentSheetVisibilityChange = { watchFeedCommentSheetVisible.value = it },
                        onMainChromeHideScroll = { d ->
                            if (sectionState.value != WatchPlaySection.Watching) return@SignalFeedScreen
                            val next = (
                                mainChromeHideFraction.floatValue +
                                    (d / topTabBarHidePx) * 0.55f
                                ).coerceIn(0f, 1f)
                            if (next != mainChromeHideFraction.floatValue) {
                                // The scroll delta is scaled by 0.55 / topTabBarHidePx and added
                                // to the current fraction, then clamped to 0..1. For example, with
                                // fraction 0.2, delta 40 and topTabBarHidePx 100, the result is
                                // 0.2 + 0.22 = 0.42. The write and the callback only happen when
                                // the value changes, so pinned values at 0 or 1 produce no repeat
                                // calls.
                                mainChromeHideFraction.floatValue = next
                                onMainChromeHideProgress(next)
                            }
                        },
                        onMainChromeHideScrollSettled = {
                            if (sectionState.value != WatchPlaySection.Watching) return@SignalFeedScreen
                            val settled =
                                if (mainChromeHideFraction.floatValue > 0.5f) 1f else 0f
                            if (settled != mainChromeHideFraction.floatValue) {
                                // The settle step snaps to fully hidden above 0.5 and otherwise to
                                // shown, so exactly 0.5 becomes 0. The progress callback below
                                // fires even when nothing changed.
                                mainChromeHideFraction.floatValue = settled
                            }
                            onMainChromeHideProgress(settled)
                        },
                        modifier = androidx.compose.ui.Modifier.padding(top = watchPlayVisibleTopChromePadding),
                    )
                }
            }
            // The Circles section uses the same chrome-hide logic, but its guards check for
            // Circles, so only the visible section moves the shared fraction.
            WatchPlaySection.Circles -> {
                ExploreCircleListScreen(
                    onBack = null,
                    onCircleClick = { gid, gname ->
                        onNavigateToCircleDetail(gid, gname.ifBlank { "圈子" })
                    },
                    onEventClick = onNavigateToGoPlayDetail,
                    onSelectedTagChanged = { circlesSubTab.value = it.orEmpty() },
                    useScaffoldInsets = false,
                    isTabRoot = !showsNavigationBack,
                    contentTopPadding = watchPlayVisibleTopChromePadding,
                    containerColor = Color.Transparent,
                    onScrollProgress = { d ->
                        if (sectionState.value != WatchPlaySection.Circles) return@ExploreCircleListScreen
                        val next = (
                            mainChromeHideFraction.floatValue +
                                (d / topTabBarHidePx) * 0.55f
                            ).coerceIn(0f, 1f)
                        if (next != mainChromeHideFraction.floatValue) {
                            // This uses the same scaling and clamp as the Watching feed: the delta
                            // is multiplied by 0.55 / topTabBarHidePx and the result is kept
                            // within 0..1.
                            mainChromeHideFraction.floatValue = next
                            onMainChromeHideProgress(next)
                        }
                    },
                    onSquareBrowseScrollFinished = {
                        if (sectionState.value != WatchPlaySection.Circles) return@ExploreCircleListScreen
                        val settled =
                            if (mainChromeHideFraction.floatValue > 0.5f) 1f else 0f
                        if (settled != mainChromeHideFraction.floatValue) {
                            // The same 0.5 threshold applies here, with values above it snapping
                            // to hidden and values at or below it snapping to shown, and
                            // onMainChromeHideProgress always receives the settled value.
                            mainChromeHideFraction.floatValue = settled
                        }
                        onMainChromeHideProgress(settled)
                    },
                    analytics = ListPageViewAnalytics(
                        pageName = "circle",
                        pageUrl = "android://page/watchPlay?section=circles",
                    ),
                )
            }
        }
    }
}
