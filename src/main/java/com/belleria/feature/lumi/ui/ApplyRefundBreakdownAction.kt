/*
 * Builds a refund breakdown for the given activity detail, passing true to the view model, then
 * writes both the breakdown and that detail into two Compose states read elsewhere.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.runtime.MutableState

import com.belleria.feature.lumi.data.GoPlayActivityDetailDto

private class ApplyRefundBreakdownAction(
    private val viewModel: MyActivityViewModel,
    private val detail: GoPlayActivityDetailDto,
    private val applyRefundBreakdownState: MutableState<GoPlayCancelRefundBreakdown?>,
    private val applyRefundConfirmDetailState: MutableState<GoPlayActivityDetailDto?>,
) {
    suspend operator fun invoke() {
        val breakdown = viewModel.buildCancelRefundBreakdown(
            detail,
            true,
        )
        // The breakdown is stored even when it is null, and it is set before the detail.
        applyRefundBreakdownState.value = breakdown
        applyRefundConfirmDetailState.value = detail
    }
}
