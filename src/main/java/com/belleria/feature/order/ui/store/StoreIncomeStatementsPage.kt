/*
 * One batch of income items, with the page number to request next and a flag for whether more
 * pages remain.
 */
package com.belleria.feature.order.ui.store

data class StoreIncomeStatementsPage(
    val items: List<StoreIncomeItemUi> = emptyList(),
    val nextPage: Int = 1,
    val hasMore: Boolean = false,
)
