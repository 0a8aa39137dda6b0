/*
 * Compose list helpers for the store verification screen: one adds an order card per item, the
 * other adds a single placeholder row.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
private fun StoreVerifyEmptyStateContent(
    recordOnly: Boolean,
    uiState: State<StoreVerifyOrderListUiState>,
) {
    StoreVerifyEmptyState(
        if (recordOnly) {
            // Both branches show the loading text while isLoading is true and an empty-list
            // message otherwise; only the message differs between records and orders.
            if (uiState.value.isLoading) "加载中..." else "暂无核销记录"
        } else {
            if (uiState.value.isLoading) "加载中..." else "暂无订单"
        },
    )
}

internal fun androidx.compose.foundation.lazy.LazyListScope.storeVerifyOrderItems(
    items: List<StoreVerifyOrderListItem>,
) {
    items(items) { item ->
        StoreVerifyOrderListCard(
            item,
            Modifier.padding(horizontal = 12.dp),
        )
    }
}

internal fun androidx.compose.foundation.lazy.LazyListScope.storeVerifyEmptyStateItem(
    recordOnly: Boolean,
    uiState: State<StoreVerifyOrderListUiState>,
) {
    item {
        // Reads uiState.value inside the item, so the placeholder text follows state changes.
        StoreVerifyEmptyStateContent(
            recordOnly = recordOnly,
            uiState = uiState,
        )
    }
}
