/*
 * Handles a confirm-payment result that carries a cash-desk token: the detail key is saved for the
 * active target, while the token is what the session awaits and what the pay screen receives.
 */
package com.belleria.app.ui.order

internal class ConfirmPaymentNavigatePayJob(
    private val model: AiChatGoodsCheckoutViewModel,
    private val cashDeskToken: String,
    private val onNavigateToPay: (String) -> Unit,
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
        model.checkoutSession.setAiChatAwaitingCashDeskOrderNo(cashDeskToken)
        onNavigateToPay(cashDeskToken)
    }
}
