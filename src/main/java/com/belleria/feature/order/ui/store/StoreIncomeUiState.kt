/*
 * Holds the whole screen state: the chosen tab and time range, overview figures, the accumulated
 * item list, separate flags for a full load and for appending a page, and an optional toast
 * message. hasMore defaults to true here, while a statements page defaults it to false.
 */
package com.belleria.feature.order.ui.store

data class StoreIncomeUiState(
    val selectedTab: StoreIncomeTab = StoreIncomeTab.Pending,
    val selectedTimeRange: StoreIncomeTimeRange = StoreIncomeTimeRange.Today,
    val overview: StoreIncomeOverviewUi = StoreIncomeOverviewUi(),
    val items: List<StoreIncomeItemUi> = emptyList(),
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = true,
    val toastMessage: String? = null,
)
