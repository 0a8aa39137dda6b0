/*
 * Collects every input the signal feed layer needs (feed items, styling, scroll states for both
 * the list and the waterfall grid, analytics trackers, feature flags, navigation callbacks and
 * shared UI state) into one object, and forwards all of them unchanged to
 * signalFeedScreenFeedLayerContent when invoked. The class adds no logic of its own; its only
 * behaviour is the invoke operator. The MutableState fields are shared with whoever created them,
 * so any write the feed layer makes to them is seen directly by that owner.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.belleria.app.data.model.SignalItem
import com.belleria.app.ui.explore.ExploreProbeTargetStatus
import com.belleria.app.ui.explore.ListPageViewAnalytics
import com.belleria.app.ui.explore.ListPageViewExposureTracker
import com.belleria.app.ui.explore.ListPageViewViewportHolder
import kotlinx.coroutines.CoroutineScope

/**
 * 组件名：信号流内容分发组件。
 * 功能：按列表、瀑布流、空态等条件分发信号流内容布局。
 * 参数：列表状态、动作回调、布局配置等参数。
 * 返回值：无返回值。
 */
class SignalFeedBoxContent(
    private val feedItems: List<SignalItem>,
    private val colors: SignalFeedPalette,
    private val emptyStateContent: (@Composable (String) -> Unit)?,
    private val visualStyle: SignalFeedVisualStyle,
    private val contentTopPadding: Dp,
    private val contentBottomPadding: Dp,
    private val useWaterfallFeed: Boolean,
    private val listPageViewViewportHolder: ListPageViewViewportHolder,
    private val waterfallGridState: LazyStaggeredGridState,
    private val viewModel: SignalFeedListController,
    private val currentIsRefreshing: State<Boolean>,
    private val listState: LazyListState,
    private val uiState: State<SignalFeedUiState>,
    private val listPageViewConfig: ListPageViewAnalytics?,
    private val listPageViewTracker: ListPageViewExposureTracker,
    private val inlinePlaybackEnabled: Boolean,
    private val inlineVideoPlayerStore: SignalVideoPlayerStore?,
    private val showShareAction: Boolean,
    private val feedAgentEnabled: Boolean,
    private val currentMemberId: String?,
    private val scope: CoroutineScope,
    private val onNavigateToLogin: (() -> Unit)?,
    private val onNavigateToProbeResult: ((String, String) -> Unit)?,
    private val onMemberClick: ((String) -> Unit)?,
    private val signalCardBackgroundColor: Color,
    private val showAuthorFollow: Boolean,
    private val enableInlineCommentSheet: Boolean,
    private val onSignalCommentClick: ((String, List<String>?) -> Unit)?,
    private val commentSheetSignalId: MutableState<String?>,
    private val onSignalClick: ((String, List<String>?) -> Unit)?,
    private val onTagClick: ((String) -> Unit)?,
    private val onNavigateToH5: ((url: String, title: String) -> Unit)?,
    private val onOpenNativeActivity: ((routeKey: String) -> Unit)?,
    private val cardLayout: SignalCardLayout,
    private val isRefreshing: MutableState<Boolean>,
    private val emptyStateText: String,
    private val activeInlineVideoSignalId: MutableState<String?>,
    private val shareTarget: MutableState<SignalItem?>,
    private val probeActionInFlight: MutableState<Boolean>,
    private val probeStatusByKey: MutableState<Map<String, ExploreProbeTargetStatus>>,
) {
    // Being a composable operator, an instance is called like a function inside composition, with
    // the BoxScope available in a Box content lambda. Plain constructor values such as feedItems
    // or useWaterfallFeed are fixed for the life of the instance, so changing them means building
    // a new instance. Values held in State and MutableState objects can change without that.
    @Composable
    operator fun invoke(boxScope: BoxScope) {
        // Each constructor value goes to the parameter of the same name, so adding or renaming an
        // input means changing the constructor, this call and the callee's signature together.
        // Both listState and waterfallGridState are always passed whatever useWaterfallFeed says,
        // which leaves the choice of layout to the callee. State holders are passed rather than
        // their values, so the callee reads the current uiState, currentIsRefreshing and
        // MutableState values at the moment it composes.
        signalFeedScreenFeedLayerContent(
            feedItems = feedItems,
            colors = colors,
            emptyStateContent = emptyStateContent,
            visualStyle = visualStyle,
            contentTopPadding = contentTopPadding,
            contentBottomPadding = contentBottomPadding,
            useWaterfallFeed = useWaterfallFeed,
            listPageViewViewportHolder = listPageViewViewportHolder,
            waterfallGridState = waterfallGridState,
            viewModel = viewModel,
            currentIsRefreshing = currentIsRefreshing,
            listState = listState,
            uiState = uiState,
            listPageViewConfig = listPageViewConfig,
            listPageViewTracker = listPageViewTracker,
            inlinePlaybackEnabled = inlinePlaybackEnabled,
            inlineVideoPlayerStore = inlineVideoPlayerStore,
            showShareAction = showShareAction,
            feedAgentEnabled = feedAgentEnabled,
            currentMemberId = currentMemberId,
            scope = scope,
            onNavigateToLogin = onNavigateToLogin,
            onNavigateToProbeResult = onNavigateToProbeResult,
            onMemberClick = onMemberClick,
            signalCardBackgroundColor = signalCardBackgroundColor,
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
            probeStatusByKey = probeStatusByKey
        )
    }
}
