/*
 * Finishes the confirm-payment step once an order exists: it saves and shows the order for the
 * active chat target, records it in the session, then routes to payment or order detail.
 */
package com.belleria.app.ui.order

import com.belleria.app.order.CreatedOrderContext

internal class ConfirmPaymentCreatedOrderJob(
    private val model: AiChatGoodsCheckoutViewModel,
    private val createdOrder: CreatedOrderContext,
    private val lookupKey: String,
    private val onNavigateToPay: (String) -> Unit,
    private val onNavigateToOrderDetail: (String) -> Unit
) {
    suspend fun execute() {
        // With no active target, the local save and card update are skipped, but the session
        // updates and navigation still run.
        model.activeTarget?.let { target ->
            model.localStore.saveOrder(target, lookupKey)
            model.showPersistedOrderState(
                target = target,
                bindingKey = model.activeBindingKey,
                orderLookupKey = lookupKey
            )
        }
        model.checkoutSession.setCreatedOrder(createdOrder)
        // The cash-desk order number is stored only when payment is required; otherwise it is
        // cleared to null.
        model.checkoutSession.setAiChatAwaitingCashDeskOrderNo(
            lookupKey.takeIf { createdOrder.paymentRequired }
        )
        if (createdOrder.paymentRequired) {
            onNavigateToPay(lookupKey)
        } else {
            onNavigateToOrderDetail(lookupKey)
        }
    }
}
