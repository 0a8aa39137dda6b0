/*
 * Click action that starts cancelling an order: it asks the view model to load the cancel reasons,
 * preselects a reason, and then marks the captured item as the order being cancelled.
 */
package com.belleria.app.ui.order

import androidx.compose.runtime.MutableState
import com.belleria.app.repo.OrderItem

internal class CancelOrderClickHandler(
    private val viewModel: OrderListViewModel,
    private val uiState: OrderListUiState,
    private val item: OrderItem,
    private val selectedCancelReason: MutableState<String?>,
    private val cancelOrderItem: MutableState<OrderItem?>
) : () -> Unit {
    override fun invoke() {
        viewModel.loadCancelReasons()
        // Reads the reasons from the uiState captured at construction, so an empty list leaves the
        // selection null.
        selectedCancelReason.value = uiState.cancelReasons.firstOrNull()?.text
        cancelOrderItem.value = item
    }
}
