/*
 * Builds the activity card for one lazy list index and wires its menu, cancel, refund, detail,
 * share and delete callbacks to the view model. The Compose state holders passed in at
 * construction are shared by every card. They hold the open-menu activity id, the active tab, the
 * UI state, and the pending refund breakdown and confirmation data. Each menu action gets the
 * expanded-menu holder. The apply-refund confirmation clears that holder itself, then launches its
 * suspend work in the given scope.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

import com.belleria.feature.lumi.data.GoPlayActivityDetailDto
import com.belleria.feature.lumi.data.GoPlayActivityItemDto

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MyActivityItemContent(
    private val items: List<GoPlayActivityItemDto>,
    private val onOpenActivity: (GoPlayActivityItemDto) -> Unit,
    private val expandedMenuActivityIdState: MutableState<String?>,
    private val viewModel: MyActivityViewModel,
    private val scope: CoroutineScope,
    private val activeTabState: MutableState<MyActivityTab>,
    private val uiStateState: State<MyActivityUiState>,
    private val pendingCancelRefundBreakdownState: MutableState<GoPlayCancelRefundBreakdown?>,
    private val applyRefundBreakdownState: MutableState<GoPlayCancelRefundBreakdown?>,
    private val applyRefundConfirmDetailState: MutableState<GoPlayActivityDetailDto?>
) {

    /**
     * Writes go straight to the shared holder. Because it stores only one id, at most one card's
     * menu is open, and null means none is.
     */
    private var expandedMenuActivityId by expandedMenuActivityIdState
    private val activeTab by activeTabState
    /**
     * These are read-only views, and reading them inside invoke makes the composition follow their
     * changes.
     */
    private val uiState by uiStateState

    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        with(itemScope) {
            // The index must lie within items, which is fixed at construction.
            val item = items[index]
            // A card's menu is open, or its action is busy, only when the stored id equals this
            // item's activityID. For example, a stored id "a1" with item "b2" gives false for
            // both.
            MyActivityCard(
                item = item,
                activeTab = activeTab,
                onOpenActivity = openActivityAction(onOpenActivity, item),
                menuExpanded = expandedMenuActivityId == item.activityID,
                actionInProgress = uiState.actionInProgressActivityId == item.activityID,
                onToggleMenu = toggleActivityMenuAction(item, expandedMenuActivityIdState),
                onCancel = cancelActivityAction(viewModel, item, expandedMenuActivityIdState),
                onRefund = refundActivityAction(viewModel, item, expandedMenuActivityIdState),
                onViewDetail = detailActivityAction(viewModel, item, expandedMenuActivityIdState),
                onShare = shareActivityAction(viewModel, item, expandedMenuActivityIdState),
                onDelete = deleteActivityAction(viewModel, item, expandedMenuActivityIdState),
                onViewRefundBreakdown = cancelRefundPreviewAction(
                    scope = scope,
                    expandedMenuActivityId = expandedMenuActivityIdState,
                    viewModel = viewModel,
                    item = item,
                    pendingCancelRefundBreakdown = pendingCancelRefundBreakdownState
                ),
                onConfirmApplyRefund = { detail ->
                    expandedMenuActivityId = null
                    scope.launch {
                        // The menu was already closed synchronously, before this call runs in the
                        // captured scope. So it hides without waiting for the confirmation work to
                        // finish.
                        confirmApplyRefund(
                            viewModel = viewModel,
                            detail = detail,
                            applyRefundBreakdown = applyRefundBreakdownState,
                            applyRefundConfirmDetail = applyRefundConfirmDetailState
                        )
                    }
                },
                viewModel = viewModel
            )
        }
    }
}
