package com.belleria.feature.lumi.ui

/**
 * Forwards all three strings, in the same order, to the view model.
 */
private class BeginPayPendingActivityApplyRef(
    private val viewModel: GoPlayViewModel,
) : (String, String, String) -> Unit {
    override fun invoke(p1: String, p2: String, p3: String) {
        viewModel.beginPayPendingActivityApply(p1, p2, p3)
    }
}
