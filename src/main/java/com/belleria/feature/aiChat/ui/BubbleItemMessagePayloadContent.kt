/*
 * Wraps one normalized chat message and all of its click and checkout handlers in an object whose
 * composable invoke renders the message through MessagePayload. The constructor captures the
 * message, the conversation id, the style and every callback. Invoke then forwards them all
 * unchanged. The class holds no state of its own beyond these captured values and only fixes a few
 * arguments itself.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.runtime.Composable
import com.belleria.feature.aiChat.AiChatCheckoutCardState
import com.belleria.feature.aiChat.AiChatCheckoutPreviewTarget
import com.belleria.feature.aiChat.AiChatFlightDetailTarget
import com.belleria.feature.aiChat.AiChatMessage

/**
 * Each constructor parameter maps one-to-one onto a MessagePayload argument.
 * checkoutCardStateRefresh is typed Any and is passed along as is, so whatever value the caller
 * supplies reaches MessagePayload untouched.
 */
internal class BubbleItemMessagePayloadContent(
    private val normalizedBubble: AiChatMessage,
    private val conversationId: String,
    private val isLatestAssistantMessage: Boolean,
    private val visualStyle: AiChatHomeVisualStyle,
    private val onImageClick: (String) -> Unit,
    private val onGoodsDetailClick: (conversationId: String, goodsId: Int) -> Unit,
    private val onSignalActivityClick: (conversationId: String) -> Unit,
    private val onSignalDetailClick: (goodsId: String) -> Unit,
    private val onSignalPersonClick: (userId: String) -> Unit,
    private val onSignalCircleClick: (circleId: String, conversationId: String) -> Unit,
    private val onFlightDetailClick: (target: AiChatFlightDetailTarget) -> Unit,
    private val onCheckoutPreviewConfirm: (target: AiChatCheckoutPreviewTarget) -> Unit,
    private val checkoutCardStateProvider: (target: AiChatCheckoutPreviewTarget, preserveCurrent: Boolean) -> AiChatCheckoutCardState?,
    private val onCheckoutAddressEdit: (target: AiChatCheckoutPreviewTarget) -> Unit,
    private val onSelectCheckoutAddress: (target: AiChatCheckoutPreviewTarget, addressId: String) -> Unit,
    private val checkoutCardStateRefresh: Any,
    private val onCheckoutRemarkEdit: (target: AiChatCheckoutPreviewTarget, remark: String) -> Unit,
    private val onCheckoutCouponSelect: (target: AiChatCheckoutPreviewTarget, couponId: Long) -> Unit,
    private val onCheckoutJiaoziToggle: (target: AiChatCheckoutPreviewTarget, selected: Boolean) -> Unit,
    private val onCheckoutOrderDetailClick: (target: AiChatCheckoutPreviewTarget, state: AiChatCheckoutCardState) -> Unit,
    private val onCheckoutOpenCashDesk: (target: AiChatCheckoutPreviewTarget, orderSn: String) -> Unit,
    private val onCheckoutGoodsSpecOption: (target: AiChatCheckoutPreviewTarget, presetId: Long, goodsId: Long) -> Unit,
    private val onCheckoutGoodsQuantityChange: (target: AiChatCheckoutPreviewTarget, quantity: Int) -> Unit,
    private val onOrderCardDetailClick: (orderSn: String) -> Unit,
    private val onLongPressCopy: () -> Unit,
) {
    // As a composable operator invoke, the instance can be called like a function, for example
    // content(), but only from inside a composition.
    @Composable
    operator fun invoke() {
        // conversationId is supplied as sessionId, the signal activity text is always hidden by
        // passing false, and onLongPressCopy is handed over as onMessageLongPressCopy. Changing
        // any of these changes every bubble rendered through this wrapper.
        MessagePayload(
            bubble = normalizedBubble,
            sessionId = conversationId,
            showSignalActivityText = false,
            isLatestAssistantMessage = isLatestAssistantMessage,
            visualStyle = visualStyle,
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
            onMessageLongPressCopy = onLongPressCopy,
        )
    }
}
