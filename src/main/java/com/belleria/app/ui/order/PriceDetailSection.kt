/*
 * Passes the whole current UI state to the price detail card for display.
 */
package com.belleria.app.ui.order

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/**
 * 价格明细项。
 */
@Composable
internal fun OrderConfirmPriceSection(uiState: State<OrderConfirmUiState>) {
    PriceDetailCard(
        ui = uiState.value,
    )
}
