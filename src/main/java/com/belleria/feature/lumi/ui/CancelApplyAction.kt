/*
 * Handles cancelling an application from an activity's menu. It closes the menu, then in a
 * coroutine fetches the activity detail and either cancels at once or parks a refund breakdown in
 * Compose state for the screen to act on.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.runtime.MutableState

import com.belleria.feature.lumi.data.GoPlayActivityItemDto

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class CancelApplyAction(
    private val scope: CoroutineScope,
    private val expandedMenuActivityIdState: MutableState<String?>,
    private val viewModel: MyActivityViewModel,
    private val item: GoPlayActivityItemDto,
    private val pendingCancelRefundBreakdownState: MutableState<GoPlayCancelRefundBreakdown?>,
) : () -> Unit {
    override fun invoke() {
        // The menu closes synchronously, before the coroutine starts, so it is gone while the
        // detail fetch is still pending.
        expandedMenuActivityIdState.value = null
        scope.launch {
            // Without a detail or a refund breakdown, cancel directly instead of asking for confirmation.
            val detail = viewModel.fetchActivityDetailForJoinedMenu(item.activityID)
            if (detail == null) {
                viewModel.cancelApplyActivity(item.activityID)
                return@launch
            }
            val breakdown = viewModel.buildCancelRefundBreakdown(
                detail,
                false,
            )
            // This call passes false, unlike the apply refund action, which passes true. A
            // non-null result only fills the pending state and leaves the cancel itself undone
            // here.
            if (breakdown != null) {
                pendingCancelRefundBreakdownState.value = breakdown
            } else {
                viewModel.cancelApplyActivity(item.activityID)
            }
        }
    }
}
