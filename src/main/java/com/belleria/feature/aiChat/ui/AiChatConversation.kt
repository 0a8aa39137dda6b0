/*
 * Renders the assistant conversation as a lazy list of message rows. AiChatConversation turns the
 * screen's state into the arguments of AiChatConversationContent. It gates history paging behind a
 * flag and a callback kept current with rememberUpdatedState, and scrolls to the newest message
 * when the last message changes or grows. It also wraps several checkout callbacks so they fire
 * only with a usable argument. AiChatConversationItem builds the per-row lambda, replacing each
 * absent checkout callback with a no-op before handing the message to BubbleItem. lazyContentType
 * picks a row's reuse group, and AiChatConversationOverlayContent draws the message navigator with
 * the list's insets as plain Float values.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.belleria.feature.aiChat.AiChatCheckoutCardState
import com.belleria.feature.aiChat.AiChatCheckoutPreviewTarget
import com.belleria.feature.aiChat.AiChatFlightDetailTarget
import com.belleria.feature.aiChat.AiChatMessage
import com.belleria.feature.aiChat.AiChatMessageType
import dev.chrisbanes.haze.HazeState

/** Spacing between messages of the Lumi list. */
internal val LumiListColumnSpacingLumi = 12.dp

/** Lets the lazy list reuse item compositions only between messages of one kind. */
internal val AiChatMessage.lazyContentType: Any
    get() = when {
        // A message the user sent gets a key built from its type, so user rows of one type reuse
        // each other's compositions and never an assistant row's.
        isMe -> "user-$type"
        // An assistant text message with no cards has a key of its own. An assistant text message
        // that carries cards falls to the branch below, so the two layouts are never recycled into
        // each other.
        type == AiChatMessageType.Text && cards.isEmpty() -> "assistant-text"
        else -> "assistant-$type"
    }

/** The centred loading spinner of an empty conversation. */
@Composable
internal fun AiChatEmptyState() {
    // Fills the width and adds 48dp above and below, so the spinner sits centred in a band of its
    // own rather than against the list's edge.
    Box(Modifier.fillMaxWidth().padding(vertical = 48.dp), contentAlignment = Alignment.Center) {
        // isActive is passed as true, so the spinner shown here always runs.
        AiChatSpinner(isActive = true)
    }
}

/** The message navigator drawn over the list, with the list's insets. */
@Composable
internal fun AnimatedVisibilityScope.AiChatConversationOverlayContent(
    messages: List<AiChatMessage>,
    listStateHolder: LazyListState,
    topContentGap: Dp,
    homeTopBarContentInset: Dp,
    lumiListTopOverlapInset: Dp,
    homeBottomExtraInset: Dp,
) {
    // Each Dp is handed over as its .value, the number of dp as a Float and not pixels; the result
    // of AnimatedMessageNavigator is then called with this AnimatedVisibilityScope as its
    // argument.
    AnimatedMessageNavigator(
        messages = messages,
        listStateHolder = listStateHolder,
        topContentGap = topContentGap.value,
        homeTopBarContentInset = homeTopBarContentInset.value,
        lumiListTopOverlapInset = lumiListTopOverlapInset.value,
        homeBottomExtraInset = homeBottomExtraInset.value,
    )(this)
}

/** One message row of the conversation list. */
internal fun AiChatConversationItem(
    messagesSnapshot: List<AiChatMessage>,
    visualStyle: AiChatHomeVisualStyle,
    conversationId: String,
    latestAssistantMessageId: String,
    onImageClick: (String) -> Unit,
    onGoodsDetailClick: (String, Int) -> Unit,
    onSignalActivityClick: (String) -> Unit,
    onSignalDetailClick: (String) -> Unit,
    onSignalPersonClick: (String) -> Unit,
    onSignalCircleClick: (String, String) -> Unit,
    onFlightDetailClick: (AiChatFlightDetailTarget) -> Unit,
    onCheckoutPreviewConfirm: (AiChatCheckoutPreviewTarget) -> Unit,
    checkoutCardStateProvider: (AiChatCheckoutPreviewTarget, Boolean) -> AiChatCheckoutCardState?,
    onCheckoutAddressEdit: ((AiChatCheckoutPreviewTarget) -> Unit)?,
    onSelectCheckoutAddress: ((AiChatCheckoutPreviewTarget, String?) -> Unit)?,
    checkoutCardStateRefresh: Any?,
    onCheckoutRemarkEdit: ((AiChatCheckoutPreviewTarget, String) -> Unit)?,
    onCheckoutCouponSelect: ((AiChatCheckoutPreviewTarget, Long?) -> Unit)?,
    onCheckoutJiaoziToggle: ((AiChatCheckoutPreviewTarget, Boolean) -> Unit)?,
    onCheckoutOrderDetailClick: ((AiChatCheckoutPreviewTarget, AiChatCheckoutCardState?) -> Unit)?,
    onCheckoutOpenCashDesk: ((AiChatCheckoutPreviewTarget, String?) -> Unit)?,
    onCheckoutGoodsSpecOption: ((AiChatCheckoutPreviewTarget, Long, Long?) -> Unit)?,
    onCheckoutGoodsQuantityChange: ((AiChatCheckoutPreviewTarget, Int) -> Unit)?,
    onOrderCardDetailClick: (String) -> Unit,
    onTurn3RecommendClick: (String) -> Unit,
    trackMessagePresentation: Boolean,
    trackAssistantTurnStatus: Boolean,
    compactMode: Boolean,
    onMessageVisible: (String) -> Unit,
    onCopyMessage: (String) -> Unit,
    onRetryMessage: (AiChatMessage) -> Unit,
): @Composable LazyItemScope.(AiChatMessage) -> Unit = { message ->
    BubbleItem(
        message,
        visualStyle = visualStyle,
        conversationId = conversationId,
        isLatestAssistantMessage = message.id == latestAssistantMessageId,
        onImageClick = onImageClick,
        onGoodsDetailClick = onGoodsDetailClick,
        onSignalActivityClick = onSignalActivityClick,
        onSignalDetailClick = onSignalDetailClick,
        onSignalPersonClick = onSignalPersonClick,
        onSignalCircleClick = onSignalCircleClick,
        onFlightDetailClick = onFlightDetailClick,
        onCheckoutPreviewConfirm = onCheckoutPreviewConfirm,
        checkoutCardStateProvider = checkoutCardStateProvider,
        onCheckoutAddressEdit = onCheckoutAddressEdit ?: {},
        onSelectCheckoutAddress = onSelectCheckoutAddress ?: { _, _ -> },
        checkoutCardStateRefresh = checkoutCardStateRefresh,
        onCheckoutRemarkEdit = onCheckoutRemarkEdit ?: { _, _ -> },
        onCheckoutCouponSelect = onCheckoutCouponSelect ?: { _, _ -> },
        onCheckoutJiaoziToggle = onCheckoutJiaoziToggle ?: { _, _ -> },
        onCheckoutOrderDetailClick = onCheckoutOrderDetailClick ?: { _, _ -> },
        onCheckoutOpenCashDesk = onCheckoutOpenCashDesk ?: { _, _ -> },
        onCheckoutGoodsSpecOption = onCheckoutGoodsSpecOption ?: { _, _, _ -> },
        onCheckoutGoodsQuantityChange = onCheckoutGoodsQuantityChange ?: { _, _ -> },
        onOrderCardDetailClick = onOrderCardDetailClick,
        onTurn3RecommendClick = onTurn3RecommendClick,
        trackMessagePresentation = trackMessagePresentation,
        trackAssistantTurnStatus = trackAssistantTurnStatus || !compactMode,
        onMessageVisible = onMessageVisible,
        enableGoalCardMotion = !compactMode,
        onCopyMessage = onCopyMessage,
        onRetryMessage = onRetryMessage,
    )
}

/**
 * The chat screen's conversation: the message list with its insets, older history loaded when the
 * list nears its top, the newest message kept in view, and the message navigator.
 */
@Composable
internal fun AiChatConversation(
    messages: List<AiChatMessage>,
    lastAssistantMessageId: String?,
    visualStyle: AiChatHomeVisualStyle,
    conversationId: String?,
    listState: LazyListState,
    homeHazeState: HazeState?,
    topInsetPadding: Dp,
    headerPadding: Dp,
    inputBottomPadding: Dp,
    showHomeHero: Boolean,
    showCenterLoading: Boolean,
    homeDecorContent: (@Composable () -> Unit)?,
    onImagePreview: (String) -> Unit,
    onGoodsCardDetailClick: (String, Int) -> Unit,
    onSignalActivityCardDetailClick: (String) -> Unit,
    onSignalDetailCardClick: (String) -> Unit,
    onSignalPersonCardClick: (String) -> Unit,
    onSignalCircleCardClick: (String, String) -> Unit,
    onNavigateToFlightDetail: (AiChatFlightDetailTarget) -> Unit,
    onCheckoutPreviewConfirm: (AiChatCheckoutPreviewTarget) -> Unit,
    checkoutCardStateProvider: (AiChatCheckoutPreviewTarget, Boolean) -> AiChatCheckoutCardState?,
    onCheckoutAddressEdit: (AiChatCheckoutPreviewTarget) -> Unit,
    onSelectCheckoutAddress: (AiChatCheckoutPreviewTarget, String?) -> Unit,
    checkoutCardStateRefresh: Any?,
    onCheckoutRemarkEdit: (AiChatCheckoutPreviewTarget, String) -> Unit,
    onCheckoutCouponSelect: (AiChatCheckoutPreviewTarget, Long?) -> Unit,
    onCheckoutJiaoziToggle: (AiChatCheckoutPreviewTarget, Boolean) -> Unit,
    onCheckoutOrderDetailClick: (AiChatCheckoutPreviewTarget, AiChatCheckoutCardState) -> Unit,
    onCheckoutOpenCashDesk: (AiChatCheckoutPreviewTarget, String) -> Unit,
    onCheckoutGoodsSpecOption: (AiChatCheckoutPreviewTarget, Long, Long) -> Unit,
    onCheckoutGoodsQuantityChange: (AiChatCheckoutPreviewTarget, Int) -> Unit,
    onOrderCardDetailClick: (String) -> Unit,
    onVisionCenterEntryClick: (String) -> Unit,
    enableMessageActions: Boolean,
    enableScrollToBottom: Boolean,
    onAssistantFinalMessageVisible: (String) -> Unit,
    onLoadOlderHistory: () -> Unit,
    hasOlderHistory: Boolean,
    isLoadingOlderHistory: Boolean,
    sheetMode: Boolean,
    messageNavigatorEnabled: Boolean,
    onCopyAssistantMessage: (String) -> Unit,
    onRetryAssistantMessage: (AiChatMessage) -> Unit,
) {
    // True only while older history exists and no load is running; for example, hasOlderHistory
    // true with isLoadingOlderHistory true gives false. rememberUpdatedState lets the effect below
    // read the newest value without restarting its collector.
    val canLoadOlder by rememberUpdatedState(hasOlderHistory && !isLoadingOlderHistory)
    // Holds the newest callback, so a new lambda from the caller is used by the running collector
    // instead of the one captured when the effect started.
    val loadOlder by rememberUpdatedState(onLoadOlderHistory)
    // Keyed only on listState: the collector lives as long as this list state and restarts only
    // when a different LazyListState is passed in.
    LaunchedEffect(listState) {
        // snapshotFlow re-reads the pair whenever the first visible index or the gate changes, and
        // emits only when the pair differs from the last one. LoadOlderHistoryCollector receives
        // each pair and decides from it when to call loadOlder.
        snapshotFlow { listState.firstVisibleItemIndex to canLoadOlder }
            .collect(LoadOlderHistoryCollector { loadOlder() })
    }
    // New messages and stream growth keep the newest message in view.
    LaunchedEffect(messages.lastOrNull()?.id, messages.lastOrNull()?.text?.length) {
        // The effect restarts, cancelling any scroll still running, when the last message's id or
        // text length changes. A new message changes the id, and a streamed reply growing from 10
        // to 25 characters changes the length. With scrolling disabled or no messages nothing
        // happens; otherwise it animates to messages.lastIndex.
        if (enableScrollToBottom && messages.isNotEmpty()) listState.animateScrollToItem(messages.lastIndex)
    }
    // Null conversation and latest-assistant ids become empty strings. Three checkout callbacks
    // are wrapped so the caller's non-null versions run only with a usable argument: order detail
    // needs a card state, the cash desk a non-blank order number and a spec option a goods id;
    // otherwise the tap is dropped. Copy is dropped while message actions are off. The empty state
    // needs both showCenterLoading and no messages, and the navigator needs its flag and at least
    // two messages. Sheet mode sets compactMode and clears trackAssistantTurnStatus.
    AiChatConversationContent(
        homeHeroOverlayActive = showHomeHero,
        topContentGap = headerPadding,
        homeTopBarContentInset = topInsetPadding,
        contentLiftOffset = 0.dp,
        lumiListTopOverlapInset = 0.dp,
        homeBottomExtraInset = inputBottomPadding,
        compactMode = sheetMode,
        visualStyle = visualStyle,
        listModifier = Modifier.fillMaxSize(),
        listStateHolder = listState,
        showEmptyState = showCenterLoading && messages.isEmpty(),
        messages = messages,
        conversationId = conversationId.orEmpty(),
        latestAssistantMessageId = lastAssistantMessageId.orEmpty(),
        onImageClick = onImagePreview,
        onGoodsDetailClick = onGoodsCardDetailClick,
        onSignalActivityClick = onSignalActivityCardDetailClick,
        onSignalDetailClick = onSignalDetailCardClick,
        onSignalPersonClick = onSignalPersonCardClick,
        onSignalCircleClick = onSignalCircleCardClick,
        onFlightDetailClick = onNavigateToFlightDetail,
        onCheckoutPreviewConfirm = onCheckoutPreviewConfirm,
        checkoutCardStateProvider = checkoutCardStateProvider,
        onCheckoutAddressEdit = onCheckoutAddressEdit,
        onSelectCheckoutAddress = onSelectCheckoutAddress,
        checkoutCardStateRefresh = checkoutCardStateRefresh,
        onCheckoutRemarkEdit = onCheckoutRemarkEdit,
        onCheckoutCouponSelect = onCheckoutCouponSelect,
        onCheckoutJiaoziToggle = onCheckoutJiaoziToggle,
        onCheckoutOrderDetailClick = { target, state -> if (state != null) onCheckoutOrderDetailClick(target, state) },
        onCheckoutOpenCashDesk = { target, orderNo -> if (!orderNo.isNullOrBlank()) onCheckoutOpenCashDesk(target, orderNo) },
        onCheckoutGoodsSpecOption = { target, presetId, goodsId -> if (goodsId != null) onCheckoutGoodsSpecOption(target, presetId, goodsId) },
        onCheckoutGoodsQuantityChange = onCheckoutGoodsQuantityChange,
        onOrderCardDetailClick = onOrderCardDetailClick,
        onTurn3RecommendClick = onVisionCenterEntryClick,
        trackMessagePresentation = enableMessageActions,
        trackAssistantTurnStatus = !sheetMode,
        onMessageVisible = onAssistantFinalMessageVisible,
        onCopyMessage = { raw -> if (enableMessageActions) onCopyAssistantMessage(raw) },
        onRetryMessage = onRetryAssistantMessage,
        tailContent = homeDecorContent,
        messageNavigatorVisible = messageNavigatorEnabled && messages.size > 1,
    )
}
