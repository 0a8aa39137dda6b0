/*
 * Handles a confirm-payment result that needs no payment: it saves and shows the order for the
 * active target, clears the awaited cash-desk order, then opens order detail.
 */
package com.belleria.app.ui.order

internal class ConfirmPaymentOrderDetailJob(
    private val model: AiChatGoodsCheckoutViewModel,
    private val onNavigateToOrderDetail: (String) -> Unit,
    private val detailLookupKey: String
) {
    suspend fun execute() {
        model.activeTarget?.let { target ->
            model.localStore.saveOrder(target, detailLookupKey)
            model.showPersistedOrderState(
                target = target,
                bindingKey = model.activeBindingKey,
                orderLookupKey = detailLookupKey
            )
        }
        // Null leaves no cash-desk order pending in the session.
        model.checkoutSession.setAiChatAwaitingCashDeskOrderNo(null)
        onNavigateToOrderDetail(detailLookupKey)
    }
}
