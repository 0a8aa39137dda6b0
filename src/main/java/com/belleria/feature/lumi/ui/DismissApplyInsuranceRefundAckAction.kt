/*
 * Adapts the view-model dismissal call into a no-argument callback object.
 */
package com.belleria.feature.lumi.ui

internal class DismissApplyInsuranceRefundAckAction(
    private val viewModel: GoPlayViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.dismissApplyInsuranceRefundAck()
}
