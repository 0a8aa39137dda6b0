/*
 * Holds the return list screen's state, including the search keyword that filters the list.
 */
package com.belleria.app.ui.order

import com.belleria.app.repo.AfterSalesItem

data class ReturnGoodsListUiState(
    val loading: Boolean = true,
    val keyword: String = "",
    val items: List<AfterSalesItem> = emptyList(),
    val error: String? = null
)
