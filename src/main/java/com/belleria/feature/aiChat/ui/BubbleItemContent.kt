/*
 * Captures what one chat bubble needs: the message list, the visual style, the conversation id,
 * and the click, checkout and tracking callbacks. A lazy list can then render the item at an index
 * by invoking this object. Each call looks up the message at that index and hands the captured
 * values to BubbleItem as they are, apart from three derived flags. Those flags mark the latest
 * assistant message by id, and use compactMode to decide goal card motion and assistant turn
 * status tracking.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.belleria.feature.aiChat.AiChatCheckoutCardState
import com.belleria.feature.aiChat.AiChatCheckoutPreviewTarget
import com.belleria.feature.aiChat.AiChatFlightDetailTarget
import com.belleria.feature.aiChat.AiChatMessage

/**
 * checkoutCardStateRefresh is typed Any? and is only forwarded to BubbleItem, never read here.
 * Changes to it therefore reach the bubble only through BubbleItem's own handling.
 */
private class BubbleItemContent(
    private val items: List<AiChatMessage>,
    private val visualStyle: AiChatHomeVisualStyle,
    private val conversationId: String,
    private val latestAssistantMessageId: String?,
    private val onImageClick: (String) -> Unit,
    private val onGoodsDetailClick: (String, Int) -> Unit,
    private val onSignalActivityClick: (String) -> Unit,
    private val onSignalDetailClick: (String) -> Unit,
    private val onSignalPersonClick: (String) -> Unit,
    private val onSignalCircleClick: (String, String) -> Unit,
    private val onFlightDetailClick: (AiChatFlightDetailTarget) -> Unit,
    private val onCheckoutPreviewConfirm: (AiChatCheckoutPreviewTarget) -> Unit,
    private val checkoutCardStateProvider: (AiChatCheckoutPreviewTarget, Boolean) -> AiChatCheckoutCardState?,
    private val onCheckoutAddressEdit: (AiChatCheckoutPreviewTarget) -> Unit,
    private val onSelectCheckoutAddress: (AiChatCheckoutPreviewTarget, String) -> Unit,
    private val checkoutCardStateRefresh: Any?,
    private val onCheckoutRemarkEdit: (AiChatCheckoutPreviewTarget, String) -> Unit,
    private val onCheckoutCouponSelect: (AiChatCheckoutPreviewTarget, Long) -> Unit,
    private val onCheckoutJiaoziToggle: (AiChatCheckoutPreviewTarget, Boolean) -> Unit,
    private val onCheckoutOrderDetailClick: (AiChatCheckoutPreviewTarget, AiChatCheckoutCardState) -> Unit,
    private val onCheckoutOpenCashDesk: (AiChatCheckoutPreviewTarget, String) -> Unit,
    private val onCheckoutGoodsSpecOption: (AiChatCheckoutPreviewTarget, Long, Long) -> Unit,
    private val onCheckoutGoodsQuantityChange: (AiChatCheckoutPreviewTarget, Int) -> Unit,
    private val onOrderCardDetailClick: (String) -> Unit,
    private val onTurn3RecommendClick: (String) -> Unit,
    private val trackMessagePresentation: Boolean,
    private val trackAssistantTurnStatus: Boolean,
    private val compactMode: Boolean,
    private val onMessageVisible: (String) -> Unit,
    private val onCopyMessage: (String) -> Unit,
    private val onRetryMessage: (AiChatMessage) -> Unit,
) {
    // The index must fall within items, because items[index] throws IndexOutOfBoundsException
    // otherwise. It is safe only when the caller's item count comes from the same list.
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val message = items[index]
        // Only the message whose id equals latestAssistantMessageId gets isLatestAssistantMessage
        // true. When compactMode is false, goal card motion is on and turn status tracking is
        // forced on whatever trackAssistantTurnStatus says. When compactMode is true, motion is
        // off and tracking follows trackAssistantTurnStatus. The positional first argument must
        // stay first, ahead of the named arguments.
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
            onCheckoutAddressEdit = onCheckoutAddressEdit,
            onSelectCheckoutAddress = onSelectCheckoutAddress,
            checkoutCardStateRefresh = checkoutCardStateRefresh,
            onCheckoutRemarkEdit = onCheckoutRemarkEdit,
            onCheckoutCouponSelect = onCheckoutCouponSelect,
            onCheckoutJiaoziToggle = onCheckoutJiaoziToggle,
            onCheckoutOrderDetailClick = onCheckoutOrderDetailClick,
            onCheckoutOpenCashDesk = onCheckoutOpenCashDesk,
            onCheckoutGoodsSpecOption = onCheckoutGoodsSpecOption,
            onCheckoutGoodsQuantityChange = onCheckoutGoodsQuantityChange,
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
}
