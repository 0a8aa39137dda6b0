/*
 * Holds the list screen's state: the active tab, the loaded rows and a loading flag.
 */
package com.belleria.feature.order.ui.store

data class StoreVerifyOrderListUiState(
    val selectedTab: StoreVerifyOrderTab = StoreVerifyOrderTab.WaitVerify,
    val items: List<StoreVerifyOrderListItem> = emptyList(),
    val isLoading: Boolean = false
)
