/*
 * Draws one payment option of a lazy list as a clickable card, shown selected when its index
 * equals selectedIndex in the shared UI state; a click goes to the view model through
 * OrderPayClick.
 */
package com.belleria.feature.order

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class OrderPayItemContent(private val items: List<OrderPayType>, private val viewModel: OrderPayViewModel, private val uiState: State<OrderPayUiState>) :
    @Composable
    (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        val value = items[index]
        // Reading uiState.value during composition recomposes the item whenever the selection
        // changes.
        val selected = index == uiState.value.selectedIndex
        val onPaySelected = remember(viewModel, index) { OrderPayClick(viewModel, index) }

        Card(
            modifier = Modifier.clickable(onClick = onPaySelected),
        ) {
            OrderPayCardContent(selected = selected, value = value)
        }
    }
}
