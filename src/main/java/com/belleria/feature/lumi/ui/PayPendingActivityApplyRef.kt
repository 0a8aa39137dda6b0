/*
 * Wraps GoPlayViewModel.payPendingActivityApply as a (String, String, String) -> Unit, forwarding
 * activity id, order number and order id in order.
 */
package com.belleria.feature.lumi.ui

private class PayPendingActivityApplyRef(
    private val viewModel: GoPlayViewModel,
) : (String, String, String) -> Unit {
    override fun invoke(activityId: String, orderNo: String, orderId: String) {
        viewModel.payPendingActivityApply(activityId, orderNo, orderId)
    }
}
