/*
 * Adapts GoPlayViewModel.beginPayPendingActivityApply into a three-string function value,
 * forwarding activity id, order number and order id in that order.
 */
package com.belleria.feature.lumi.ui

private class BeginPayPendingActivityApplyRef(
    private val viewModel: GoPlayViewModel,
) : (String, String, String) -> Unit {
    override fun invoke(activityId: String, orderNo: String, orderId: String) {
        viewModel.beginPayPendingActivityApply(activityId, orderNo, orderId)
    }
}
