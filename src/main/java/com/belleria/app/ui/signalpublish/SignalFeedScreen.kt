/*
 * Renders a signal feed as a single-column list or a two-column staggered grid driven by a
 * SignalFeedListController, which owns the items, paging flags and reaction maps. SignalFeedScreen
 * collects its state and starts the side effects: initial load, engagement sync, resume refresh,
 * load-more detection, chrome-hide scroll callbacks and page-view sampling. It also keeps
 * screen-level MutableState holders that the box content, share sheet and comment overlay read and
 * write directly. Opening a detail or comment screen records a pending refresh first, so the item
 * is refreshed on the next resume or when the inline sheet closes.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.itemsIndexed
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.core.content.ContextCompat
import com.belleria.app.analytics.SensorsAnalyticsManager
import com.belleria.app.data.model.SignalItem
import com.belleria.app.ui.explore.ExploreProbeTargetStatus
import com.belleria.app.ui.explore.ListPageViewAnalytics
import com.belleria.app.ui.explore.ListPageViewExposureTracker
import com.belleria.app.ui.explore.ListPageViewViewportHolder
import com.belleria.app.ui.explore.LIST_PAGE_VIEW_EXPOSURE_SAMPLE_INTERVAL_MS
import com.belleria.app.ui.explore.rememberListPageViewExposureTracker
import com.belleria.app.ui.explore.rememberListPageViewViewportHolder
import com.belleria.app.ui.explore.trackListPageViewExposure
import com.belleria.app.ui.explore.trackListPageViewViewport
import com.belleria.core.common.signal.SignalEngagementSync
import com.belleria.core.ui.components.NcLoadingView
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.core.ui.components.UniversalShareSheet
import com.belleria.feature.msg.makeSignalCardDraft
import com.belleria.feature.msg.share.ImShareToConversation
import com.belleria.feature.msg.share.PendingImShareCard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlin.jvm.internal.Ref

/**
 * 信号 Feed 列表（信圈、搜索结果、话题页、个人动态共用）：列表或瀑布流展示 [SignalFeedListController] 的条目，
 * 进入时加载、触底加载更多、从详情返回刷新该条、同步详情页的点赞状态。
 * 回调为 null 时对应操作不展示。
 */
@Composable
fun SignalFeedScreen(
    viewModel: SignalFeedListController,
    modifier: Modifier = Modifier,
    onSignalClick: ((String, List<String>?) -> Unit)? = null,
    onMemberClick: ((String) -> Unit)? = null,
    onTagClick: ((String) -> Unit)? = null,
    onNavigateToH5: ((url: String, title: String) -> Unit)? = null,
    onOpenNativeActivity: ((routeKey: String) -> Unit)? = null,
    onNavigateToLogin: (() -> Unit)? = null,
    onNavigateToProbeResult: ((String, String) -> Unit)? = null,
    onSignalCommentClick: ((String, List<String>?) -> Unit)? = null,
    currentMemberId: String? = null,
    currentNickname: String? = null,
    currentAvatarUrl: String? = null,
    accessToken: String? = null,
    visualStyle: SignalFeedVisualStyle = SignalFeedVisualStyle.Dark,
    cardLayout: SignalCardLayout = SignalCardLayout.List,
    emptyStateText: String = "暂无动态",
    emptyStateContent: (@Composable (String) -> Unit)? = null,
    contentTopPadding: Dp = 0.dp,
    contentBottomPadding: Dp = 0.dp,
    pageBackgroundColor: Color? = null,
    signalCardBackgroundColor: Color? = null,
    listState: LazyListState = rememberLazyListState(),
    autoLoadOnEnter: Boolean = true,
    isListTabSelected: Boolean = true,
    listPageViewConfig: ListPageViewAnalytics? = null,
    inlineVideoPlayerStore: SignalVideoPlayerStore? = null,
    imShareToConversation: ImShareToConversation? = null,
    onOpenMutualFriendsPicker: (() -> Unit)? = null,
    showShareAction: Boolean = true,
    showAuthorFollow: Boolean = false,
    feedAgentEnabled: Boolean = false,
    enableInlineCommentSheet: Boolean = false,
    onCommentSheetVisibilityChange: ((Boolean) -> Unit)? = null,
    onMainChromeHideScroll: ((Float) -> Unit)? = null,
    onMainChromeHideScrollSettled: (() -> Unit)? = null,
) {
    // uiState is passed down as a State object, so the layer content reads the latest value when
    // it recomposes.
    val uiState = viewModel.uiState.collectAsState()
    // Only SignalFeedVisualStyle.Light selects the light palette; any other style gets the dark
    // one, and the page and card colors fall back to it when no override is given.
    val colors = if (visualStyle == SignalFeedVisualStyle.Light) SignalFeedPalette.Light else SignalFeedPalette.Dark
    val scope = rememberCoroutineScope()
    val waterfallGridState = rememberLazyStaggeredGridState()
    val viewportHolder = rememberListPageViewViewportHolder()
    val tracker = rememberListPageViewExposureTracker()
    // The refresh flag is owned here and handed down as a MutableState. Reading its value on the
    // next line makes this composable recompose when it flips, and currentIsRefreshing then
    // carries the new value into the load-more collector and the empty-state check without
    // restarting them.
    val isRefreshing = remember { mutableStateOf(false) }
    val currentIsRefreshing = rememberUpdatedState(isRefreshing.value)
    // Non-null means the inline comment overlay is open for that signal id; the layer content sets
    // it and the overlay's dismiss clears it.
    val commentSheetSignalId = remember { mutableStateOf<String?>(null) }
    val activeInlineVideoSignalId = remember { mutableStateOf<String?>(null) }
    // Non-null opens the share sheet for that item; it is cleared on dismiss or after a card is
    // staged for the friends picker.
    val shareTarget = remember { mutableStateOf<SignalItem?>(null) }
    val probeActionInFlight = remember { mutableStateOf(false) }
    val probeStatusByKey = remember { mutableStateOf<Map<String, ExploreProbeTargetStatus>>(emptyMap()) }
    // Decides which scroll state, grid or list, every scroll-driven effect reads; it is also a key
    // of those effects, so switching layout restarts them.
    val useWaterfallFeed = cardLayout == SignalCardLayout.Waterfall

    LaunchedEffect(viewModel) {
        // Keyed on the controller only, so this runs once per controller instance. A controller
        // that already holds items is not reloaded, and autoLoadOnEnter is read only at launch.
        if (autoLoadOnEnter && viewModel.uiState.value.items.isEmpty()) viewModel.loadFeed()
    }
    // Likes and dislikes changed on the detail page are applied to the loaded items.
    LaunchedEffect(viewModel) { SignalEngagementSync.events.collect { viewModel.applyEngagementSnapshot(it) } }
    // Back from a detail page refreshes the item that was opened.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on both owner and controller, so a new owner or controller gets a fresh observer and
    // the old one is removed. Adding the observer to an already resumed lifecycle also delivers
    // ON_RESUME at once, so the refresh check runs on entry too.
    DisposableEffect(lifecycleOwner, viewModel) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) viewModel.refreshPendingDetailIfNeeded()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // Near the end of the list (three items before the last) the next page is loaded.
    LaunchedEffect(viewModel, useWaterfallFeed) {
        // Emits a pair of near-end flag and total count. totalItemsCount includes the footer item,
        // so with 20 cards the total is 21 and the flag turns true once index 18 is the last
        // visible one. The total > 0 guard matters because an empty layout reports lastVisible 0,
        // and 0 >= 0 - 3 would otherwise be true. Pairing the flag with the total lets
        // distinctUntilChanged pass a new emission after a page is appended, even while the flag
        // stays true.
        snapshotFlow {
            val total: Int
            val lastVisible: Int
            if (useWaterfallFeed) {
                total = waterfallGridState.layoutInfo.totalItemsCount
                lastVisible = waterfallGridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            } else {
                total = listState.layoutInfo.totalItemsCount
                lastVisible = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            }
            (total > 0 && lastVisible >= total - 3) to total
        }.distinctUntilChanged().collect(RefreshLoadMoreCollector(viewModel, currentIsRefreshing))
    }
    // rememberUpdatedState lets the long-running collectors call the latest callbacks without
    // restarting; a null callback becomes a no-op, so the collectors never handle null.
    val onChromeScroll = rememberUpdatedState(onMainChromeHideScroll ?: {})
    val onChromeSettled = rememberUpdatedState(onMainChromeHideScrollSettled ?: {})
    // The scroll-watching effects exist only while at least one chrome callback is supplied;
    // passing both as null removes them from composition and cancels their collectors.
    if (onMainChromeHideScroll != null || onMainChromeHideScrollSettled != null) {
        LaunchedEffect(listState, waterfallGridState, useWaterfallFeed) {
            // The last seen first-visible index and offset live in Ref holders that the collector
            // mutates between emissions. They are created inside the effect, so a layout switch or
            // a new scroll state starts tracking from scratch.
            val lastIndex = Ref.IntRef()
            val lastOffset = Ref.IntRef()
            snapshotFlow {
                if (useWaterfallFeed) {
                    waterfallGridState.firstVisibleItemIndex to waterfallGridState.firstVisibleItemScrollOffset
                } else {
                    listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset
                }
            }.collect(ChromeScrollCollector(lastIndex, lastOffset, Ref.FloatRef(), 24f, onChromeScroll))
        }
        LaunchedEffect(listState, waterfallGridState, useWaterfallFeed) {
            // Because of distinctUntilChanged, only start and stop transitions of
            // isScrollInProgress reach the collector; its BooleanRef state is recreated along with
            // the effect.
            snapshotFlow {
                if (useWaterfallFeed) waterfallGridState.isScrollInProgress else listState.isScrollInProgress
            }.distinctUntilChanged().collect(ScrollSettledCollector(Ref.BooleanRef(), onChromeSettled))
        }
    }
    // List page-view exposure: each card reported once when it stays 60% visible for two samples.
    if (listPageViewConfig != null && isListTabSelected) {
        // The sampling loop exists only while a page-view config is set and this tab is selected.
        // Deselecting the tab removes the effect and cancels the loop, and a change of tracker,
        // config or layout restarts it.
        LaunchedEffect(tracker, listPageViewConfig, useWaterfallFeed) {
            while (true) {
                // The loop waits one sample interval before each tick, so the first sample comes
                // one interval after the effect starts.
                delay(LIST_PAGE_VIEW_EXPOSURE_SAMPLE_INTERVAL_MS)
                // The tracker gets the current viewport as both the primary and the fallback
                // rectangle, plus the first visible index and offset of whichever layout is
                // active. It returns the ids to report on this tick.
                val ids = tracker.tick(
                    viewportInWindow = viewportHolder.viewportInWindow,
                    fallbackViewport = viewportHolder.viewportInWindow,
                    firstVisibleIndex = if (useWaterfallFeed) waterfallGridState.firstVisibleItemIndex else listState.firstVisibleItemIndex,
                    firstVisibleScrollOffset = if (useWaterfallFeed) waterfallGridState.firstVisibleItemScrollOffset else listState.firstVisibleItemScrollOffset,
                )
                // Each returned id is sent as a page view of content type signal under the
                // configured page name and URL; ids not returned are not sent on this tick.
                ids.forEach { id ->
                    SensorsAnalyticsManager.trackPageViewV2(
                        pageName = listPageViewConfig.pageName,
                        url = listPageViewConfig.pageUrl,
                        contentType = "signal",
                        contentId = id,
                    )
                }
            }
        }
    }
    // Keyed on the open signal id, so the callback fires on every change of it. That includes the
    // first composition, which reports false, and a switch from one signal to another, which
    // reports true again.
    LaunchedEffect(commentSheetSignalId.value) {
        onCommentSheetVisibilityChange?.invoke(commentSheetSignalId.value != null)
    }
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(pageBackgroundColor ?: colors.pageBg),
    ) {
        // Builds the list layer from the shared holders and invokes the result in this BoxScope.
        // Inline playback is enabled exactly when a player store is supplied, and a missing card
        // color falls back to the palette's card background.
        SignalFeedBoxContent(
            feedItems = uiState.value.items,
            colors = colors,
            emptyStateContent = emptyStateContent,
            visualStyle = visualStyle,
            contentTopPadding = contentTopPadding,
            contentBottomPadding = contentBottomPadding,
            useWaterfallFeed = useWaterfallFeed,
            listPageViewViewportHolder = viewportHolder,
            waterfallGridState = waterfallGridState,
            viewModel = viewModel,
            currentIsRefreshing = currentIsRefreshing,
            listState = listState,
            uiState = uiState,
            listPageViewConfig = listPageViewConfig,
            listPageViewTracker = tracker,
            inlinePlaybackEnabled = inlineVideoPlayerStore != null,
            inlineVideoPlayerStore = inlineVideoPlayerStore,
            showShareAction = showShareAction,
            feedAgentEnabled = feedAgentEnabled,
            currentMemberId = currentMemberId,
            scope = scope,
            onNavigateToLogin = onNavigateToLogin,
            onNavigateToProbeResult = onNavigateToProbeResult,
            onMemberClick = onMemberClick,
            signalCardBackgroundColor = signalCardBackgroundColor ?: colors.cardBg,
            showAuthorFollow = showAuthorFollow,
            enableInlineCommentSheet = enableInlineCommentSheet,
            onSignalCommentClick = onSignalCommentClick,
            commentSheetSignalId = commentSheetSignalId,
            onSignalClick = onSignalClick,
            onTagClick = onTagClick,
            onNavigateToH5 = onNavigateToH5,
            onOpenNativeActivity = onOpenNativeActivity,
            cardLayout = cardLayout,
            isRefreshing = isRefreshing,
            emptyStateText = emptyStateText,
            activeInlineVideoSignalId = activeInlineVideoSignalId,
            shareTarget = shareTarget,
            probeActionInFlight = probeActionInFlight,
            probeStatusByKey = probeStatusByKey,
        )(this)
        // Placed after the list so it draws above it; it draws nothing while shareTarget is null.
        // Missing identity values are passed on as empty strings.
        SignalFeedShareSheet(
            shareTarget = shareTarget,
            imShareToConversation = imShareToConversation,
            onOpenMutualFriendsPicker = onOpenMutualFriendsPicker,
            currentMemberId = currentMemberId.orEmpty(),
            currentNickname = currentNickname.orEmpty(),
            currentAvatarUrl = currentAvatarUrl.orEmpty(),
        )
        // Inline comments: the sheet is drawn over the feed; on close the item's counts are refreshed.
        val commentSignalId = commentSheetSignalId.value
        // The overlay is drawn last, above the list and the share sheet. Its dismiss first clears
        // the id to hide it, then records and immediately runs the pending refresh, because
        // closing an in-screen overlay triggers no ON_RESUME that would run it otherwise.
        if (commentSignalId != null) {
            SignalFeedCommentSheetOverlay(
                signalId = commentSignalId,
                currentMemberId = currentMemberId.orEmpty(),
                accessToken = accessToken,
                onDismiss = {
                    commentSheetSignalId.value = null
                    viewModel.notePendingDetailRefresh(commentSignalId)
                    viewModel.refreshPendingDetailIfNeeded()
                },
                onMemberClick = { id -> onMemberClick?.invoke(id) },
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}

/** 分享面板：最近联系人直接发卡片，其余走分享链接。 */
@Composable
private fun SignalFeedShareSheet(
    shareTarget: MutableState<SignalItem?>,
    imShareToConversation: ImShareToConversation?,
    onOpenMutualFriendsPicker: (() -> Unit)?,
    currentMemberId: String,
    currentNickname: String,
    currentAvatarUrl: String,
) {
    // Returning before any state is remembered means the contact list is discarded whenever the
    // sheet closes and starts empty when it opens again.
    val target = shareTarget.value ?: return
    val context = LocalContext.current
    val contacts = remember { mutableStateOf<List<ShareRecentContact>>(emptyList()) }
    // Reloads up to 20 recent contacts when the share handler or target signal changes. Without a
    // handler the list stays empty, and a failed load also yields an empty list.
    LaunchedEffect(imShareToConversation, target.signalId) {
        val conversation = imShareToConversation ?: return@LaunchedEffect
        contacts.value = conversation.loadVisibleContacts(20).getOrDefault(emptyList())
    }
    // A blank title falls back to the first 40 characters of the summary or content. Contact
    // sharing is offered only when an IM share handler exists, and the link comes from the URL
    // resolver tagged with the feed source.
    UniversalShareSheet(
        title = target.displayTitle.ifBlank { target.displaySummaryOrContent.take(40) },
        summary = target.displaySummaryOrContent,
        shareUrl = "",
        coverImageUrl = target.mediaUrls.firstOrNull(),
        recentContacts = contacts.value,
        onShareToContact = imShareToConversation?.let { share ->
            { contact: ShareRecentContact ->
                shareSignalCard(
                    signal = target,
                    currentMemberIdForIm = currentMemberId,
                    currentUserDisplayName = currentNickname,
                    currentUserAvatarUrl = currentAvatarUrl,
                    mainExecutor = ContextCompat.getMainExecutor(context),
                    share = share,
                    contact = contact,
                    context = context,
                    shareTargetDelegate = shareTarget,
                )
            }
        },
        // "All friends": the card is staged first, then the friends picker opens to send it.
        onOpenContactPicker = onOpenMutualFriendsPicker?.let { open ->
            {
                // The sheet closes and the picker opens only when staging succeeds; on failure the
                // staging call shows a toast and the sheet stays open.
                if (stageSignalCardForFriends(target.toSenseNetSignalDtoForImShare(), currentMemberId, currentNickname, currentAvatarUrl, context)) {
                    shareTarget.value = null
                    open()
                }
            }
        },
        urlResolver = signalShareUrlResolver(target.signalId, "signal_feed"),
        onDismiss = { shareTarget.value = null },
    )
}

/** 把信号卡片草稿放进 [PendingImShareCard]，供随后打开的好友列表发送；生成失败时提示并返回 false。 */
internal fun stageSignalCardForFriends(
    dto: com.belleria.core.network.api.SenseNetSignalDto,
    currentMemberId: String,
    currentNickname: String,
    currentAvatarUrl: String,
    context: android.content.Context,
): Boolean {
    // A blank member id is passed as null, so the draft is built without a sender id.
    val card = makeSignalCardDraft(dto, currentMemberId.ifBlank { null }, currentNickname, currentAvatarUrl)
    // A null draft means the card could not be built; the user sees a toast and nothing is staged.
    if (card == null) {
        android.widget.Toast.makeText(context, "卡片生成失败", android.widget.Toast.LENGTH_SHORT).show()
        return false
    }
    // The staged card waits in PendingImShareCard for the picker, which the caller opens right
    // after this returns true.
    PendingImShareCard.prepare(card)
    return true
}

/**
 * Feed 列表层：空态 / 首次加载、列表或瀑布流卡片、底部加载更多。
 * 卡片点击先写入 [SignalDetailListSeed] 与待刷新条目，再带上当前列表 id 打开详情。
 */
@Composable
internal fun signalFeedScreenFeedLayerContent(
    feedItems: List<SignalItem>,
    colors: SignalFeedPalette,
    emptyStateContent: (@Composable (String) -> Unit)?,
    visualStyle: SignalFeedVisualStyle,
    contentTopPadding: Dp,
    contentBottomPadding: Dp,
    useWaterfallFeed: Boolean,
    listPageViewViewportHolder: ListPageViewViewportHolder,
    waterfallGridState: LazyStaggeredGridState,
    viewModel: SignalFeedListController,
    currentIsRefreshing: State<Boolean>,
    listState: LazyListState,
    uiState: State<SignalFeedUiState>,
    listPageViewConfig: ListPageViewAnalytics?,
    listPageViewTracker: ListPageViewExposureTracker,
    inlinePlaybackEnabled: Boolean,
    inlineVideoPlayerStore: SignalVideoPlayerStore?,
    showShareAction: Boolean,
    feedAgentEnabled: Boolean,
    currentMemberId: String?,
    scope: CoroutineScope,
    onNavigateToLogin: (() -> Unit)?,
    onNavigateToProbeResult: ((String, String) -> Unit)?,
    onMemberClick: ((String) -> Unit)?,
    signalCardBackgroundColor: Color,
    showAuthorFollow: Boolean,
    enableInlineCommentSheet: Boolean,
    onSignalCommentClick: ((String, List<String>?) -> Unit)?,
    commentSheetSignalId: MutableState<String?>,
    onSignalClick: ((String, List<String>?) -> Unit)?,
    onTagClick: ((String) -> Unit)?,
    onNavigateToH5: ((url: String, title: String) -> Unit)?,
    onOpenNativeActivity: ((routeKey: String) -> Unit)?,
    cardLayout: SignalCardLayout,
    isRefreshing: MutableState<Boolean>,
    emptyStateText: String,
    activeInlineVideoSignalId: MutableState<String?>,
    shareTarget: MutableState<SignalItem?>,
    probeActionInFlight: MutableState<Boolean>,
    probeStatusByKey: MutableState<Map<String, ExploreProbeTargetStatus>>,
) {
    // One snapshot of the UI state serves the whole composition, so the footer, reaction map and
    // follow map all read the same values.
    val state = uiState.value
    // With no items, a centered slot replaces the list. The spinner wins while loading or
    // refreshing; otherwise the error message, if any, replaces the empty text, shown either in
    // the caller's custom content or in a plain Text.
    if (feedItems.isEmpty()) {
        Box(Modifier.fillMaxSize().padding(top = contentTopPadding), contentAlignment = Alignment.Center) {
            when {
                state.isLoading || currentIsRefreshing.value -> NcLoadingView()
                emptyStateContent != null -> emptyStateContent(state.errorMessage ?: emptyStateText)
                else -> Text(
                    text = state.errorMessage ?: emptyStateText,
                    color = colors.textSecondary,
                    fontSize = SignalListCardSpecs.FeedEmptyStateTextSize,
                )
            }
        }
        // Returning here means neither lazy layout nor the footer is composed while the feed is
        // empty.
        return
    }
    // The ids of all loaded items, in feed order, are passed with every detail or comment
    // navigation.
    val browseIds = feedItems.map { it.signalId }
    // The seed and the pending refresh are recorded before navigating, so the pending refresh is
    // already set when the screen resumes. Both are recorded even when onSignalClick is null.
    val openDetail: (SignalItem) -> Unit = { item ->
        SignalDetailListSeed.put(item)
        viewModel.notePendingDetailRefresh(item.signalId)
        onSignalClick?.invoke(item.signalId, browseIds)
    }
    // Comment taps are routed in this order: the inline sheet when enabled, then the external
    // comment callback after noting a pending refresh, and otherwise the normal detail path.
    val openComments: (SignalItem) -> Unit = { item ->
        when {
            enableInlineCommentSheet -> commentSheetSignalId.value = item.signalId
            onSignalCommentClick != null -> {
                viewModel.notePendingDetailRefresh(item.signalId)
                onSignalCommentClick(item.signalId, browseIds)
            }
            else -> openDetail(item)
        }
    }
    // Yields a member-click action only for a non-blank trimmed author id and a present callback;
    // otherwise the card receives null.
    val memberClick: (SignalItem) -> (() -> Unit)? = { item ->
        val mid = item.memberId.trim()
        if (mid.isNotEmpty() && onMemberClick != null) ({ onMemberClick(mid) }) else null
    }
    // Loading more takes precedence over the end marker; while more pages remain and nothing is
    // loading, a 16dp spacer keeps the bottom gap.
    val footer: @Composable () -> Unit = {
        when {
            state.isLoadingMore -> NcLoadingView()
            !state.hasMore -> Text(
                text = "没有更多了",
                color = colors.textSecondary,
                fontSize = SignalListCardSpecs.ListMetaTextSize,
                modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
                textAlign = androidx.compose.ui.text.style.TextAlign.Center,
            )
            else -> Spacer(Modifier.height(16.dp))
        }
    }
    // Cards are registered with the exposure tracker only when page-view analytics is configured;
    // otherwise they get a plain Modifier.
    val exposure: (SignalItem) -> Modifier = { item ->
        if (listPageViewConfig != null) Modifier.trackListPageViewExposure(item.signalId, listPageViewTracker) else Modifier
    }
    // Only the list uses these paddings as they are; the grid below adds 8dp on both sides.
    val padding = PaddingValues(top = contentTopPadding, bottom = contentBottomPadding)
    if (useWaterfallFeed) {
        // Two fixed columns with 8dp gaps; cards keep their own heights, which produces the
        // staggered layout.
        LazyVerticalStaggeredGrid(
            columns = StaggeredGridCells.Fixed(2),
            state = waterfallGridState,
            contentPadding = PaddingValues(start = 8.dp, end = 8.dp, top = contentTopPadding, bottom = contentBottomPadding),
            verticalItemSpacing = 8.dp,
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(8.dp),
            modifier = Modifier.fillMaxSize().trackListPageViewViewport(listPageViewViewportHolder),
        ) {
            // Items are keyed by signalId, so ids must be unique within feedItems, because lazy
            // layouts reject duplicate keys. Grid cards get only the open, like and author
            // actions.
            itemsIndexed(feedItems, key = { _, item -> item.signalId }) { index, item ->
                SignalWaterfallCard(
                    signal = item,
                    palette = colors,
                    position = index,
                    rounded = true,
                    tags = state.memberDisplayIdentityTags,
                    onClick = { openDetail(item) },
                    onAction = { viewModel.toggleLike(item.signalId) },
                    onSecondaryAction = memberClick(item),
                    currentMemberId = currentMemberId,
                    likeAction = state.reactionMap[item.signalId],
                    modifier = exposure(item),
                )
            }
            // The footer spans both columns, so it sits under the whole grid instead of in one
            // column.
            item(span = StaggeredGridItemSpan.FullLine) { footer() }
        }
    } else {
        LazyColumn(
            state = listState,
            contentPadding = padding,
            modifier = Modifier.fillMaxSize().trackListPageViewViewport(listPageViewViewportHolder),
        ) {
            // List cards get the full action set of like, dislike, comments, share and follow;
            // each nullable action is left out when its condition fails.
            itemsIndexed(feedItems, key = { _, item -> item.signalId }) { index, item ->
                val authorId = item.memberId.trim()
                SignalCard(
                    signal = item,
                    currentMemberId = currentMemberId,
                    likeAction = state.reactionMap[item.signalId],
                    onCardClick = { openDetail(item) },
                    onLike = { viewModel.toggleLike(item.signalId) },
                    onDislike = { viewModel.toggleDislike(item.signalId) },
                    onComment = { openComments(item) },
                    onShare = if (showShareAction) ({ shareTarget.value = item }) else null,
                    onFollow = if (showAuthorFollow && authorId.isNotEmpty() && authorId != currentMemberId) {
                        { viewModel.toggleFollowForMember(authorId) }
                    } else {
                        // No follow button is shown for the current member, for a blank author id,
                        // or when showAuthorFollow is off. The followed flag falls back to false
                        // when the map has no entry for the author.
                        null
                    },
                    followed = state.authorFollowedMap[authorId] == true,
                    onMemberClick = memberClick(item),
                    onTagClick = { tag -> onTagClick?.invoke(tag) },
                    palette = colors,
                    itemIndex = index,
                    tags = state.memberDisplayIdentityTags,
                    cardBackground = signalCardBackgroundColor,
                    modifier = exposure(item),
                )
            }
            // The footer is the last list item, which is why totalItemsCount in the load-more
            // check is one more than the number of cards.
            item { footer() }
        }
    }
}
