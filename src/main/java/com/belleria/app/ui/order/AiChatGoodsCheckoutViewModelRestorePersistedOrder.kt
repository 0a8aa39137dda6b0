/*
 * Restores an order that was created earlier into the checkout view model. It fetches the order's
 * detail and copies its ids, order number and payment need into the view model fields and the
 * shared OrderCheckoutSession. If the fetch fails, it falls back to the lookup key alone and
 * clears the awaiting cash-desk order.
 */
package com.belleria.app.ui.order

import com.belleria.app.order.CreatedOrderContext

internal suspend fun AiChatGoodsCheckoutViewModel.restorePersistedOrder(bindingKey: String,orderLookupKey: String) {
    // Any exception from the fetch, cancellation included, becomes null and takes the fallback
    // path below.
    val detail = runCatching { repository.getOrderDetail(orderLookupKey) }.getOrNull()
    // The fetch suspends, so the binding may have changed in the meantime; a stale result is
    // dropped without touching any state.
    if (bindingKey != activeBindingKey) return
    if (detail != null) {
        // Both keys prefer the server order id; a blank id keeps the caller's key, e.g. id "" with
        // key "K1" gives "K1".
        activeOrderLookupKey = detail.orderId.ifBlank { orderLookupKey }
        activeCashDeskToken = detail.orderId.ifBlank { orderLookupKey }
        // A blank order number becomes null, so the elvis falls back to the order id.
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
        // The cash-desk order is set only when the detail says payment is shown; otherwise it is
        // cleared with null.
        checkoutSession.setAiChatAwaitingCashDeskOrderNo(
            orderNo = activeCashDeskToken.takeIf { detail.showPay }
        )
        return
    }
    // Without a detail, the lookup key serves as both keys and no display number is kept.
    activeOrderLookupKey = orderLookupKey
    activeCashDeskToken = orderLookupKey
    activeDisplayOrderNo = null
    checkoutSession.setAiChatAwaitingCashDeskOrderNo(orderNo = null)
}
