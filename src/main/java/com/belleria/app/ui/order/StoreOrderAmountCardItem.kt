package com.belleria.app.ui.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Lazy list entry that shows the amount card of the current order item. */
internal class StoreOrderAmountCardItem(
    private val itemDelegate: MutableState<StoreOrderUiItem>
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Reading value here makes the card recompose whenever the delegate receives a new item.
        StoreOrderAmountCard(itemDelegate.value)
    }
}
