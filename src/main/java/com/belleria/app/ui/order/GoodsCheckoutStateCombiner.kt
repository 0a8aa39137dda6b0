/*
 * This combine function returns the goods UI state unchanged and ignores the snapshot.
 */
package com.belleria.app.ui.order

import com.belleria.app.order.OrderCheckoutSnapshot

internal class GoodsCheckoutStateCombiner {
    operator fun invoke(state: OrderConfirmUiState, snapshot: OrderCheckoutSnapshot): OrderConfirmUiState = state
}
