package com.belleria.feature.lumi.ui

/**
 * Same shape as the begin variant, but calls payPendingActivityApply instead.
 */
private class PayPendingActivityApplyRef(
    private val viewModel: GoPlayViewModel,
) : (String, String, String) -> Unit {
    override fun invoke(p1: String, p2: String, p3: String) {
        viewModel.payPendingActivityApply(p1, p2, p3)
    }
}
