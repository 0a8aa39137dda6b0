/*
 * Does the same order restore as restorePersistedOrder and also publishes a read-only card to
 * _cardState. On success this is a locked historical card built from the detail and the preview
 * target. When the detail cannot be loaded, it is a historical error card that carries the lookup
 * key.
 */
package com.belleria.app.ui.order

import com.belleria.app.order.CreatedOrderContext
import com.belleria.feature.aiChat.AiChatCheckoutPreviewTarget

internal suspend fun AiChatGoodsCheckoutViewModel.showPersistedOrderState(bindingKey: String,target: AiChatCheckoutPreviewTarget,orderLookupKey: String) {
    val detail = runCatching { repository.getOrderDetail(orderLookupKey) }.getOrNull()
    // This check runs after the suspending fetch, so a card for an outdated binding never replaces
    // the current one.
    if (bindingKey != activeBindingKey) return
    if (detail != null) {
        activeOrderLookupKey = detail.orderId.ifBlank { orderLookupKey }
        activeCashDeskToken = detail.orderId.ifBlank { orderLookupKey }
        activeDisplayOrderNo = detail.orderNo.ifBlank { null } ?: detail.orderId
        checkoutSession.setCreatedOrder(
            createdOrder = CreatedOrderContext(
                orderIds = listOf(detail.orderId),
                orderNo = detail.orderNo,
                storeId = detail.storeId,
                amount = detail.totalAmount,
                orderAutoCanceledAt = detail.orderAutoCanceledAt,
                paymentRequired = detail.showPay
            )
        )
        checkoutSession.setAiChatAwaitingCashDeskOrderNo(
            orderNo = activeCashDeskToken.takeIf { detail.showPay }
        )
        // The card is published only after the view model fields and the session are updated
        // above.
        _cardState.value = toHistoricalLockedCardState(detail, target)
        return
    }

    activeOrderLookupKey = orderLookupKey
    activeCashDeskToken = orderLookupKey
    activeDisplayOrderNo = null
    checkoutSession.setAiChatAwaitingCashDeskOrderNo(orderNo = null)
    // The error card gets the caller's lookup key, since no server id was loaded.
    _cardState.value = toHistoricalErrorCardState(
        target = target,
        orderLookupKey = orderLookupKey
    )
}
