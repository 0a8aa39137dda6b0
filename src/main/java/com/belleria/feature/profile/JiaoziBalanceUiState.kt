/*
 * Immutable balance screen state with totals, a paged statement list and paging flags; paging
 * starts at page 1 with hasMore true.
 */
package com.belleria.feature.profile

data class JiaoziBalanceUiState(
    val balance: Int = 0,
    val totalIncome: Int = 0,
    val totalExpense: Int = 0,
    val frozenBalance: Int = 0,
    val statements: List<JiaoziStatementItem> = emptyList(),
    val totalCount: Int = 0,
    val loading: Boolean = false,
    val loadingMore: Boolean = false,
    val currentPage: Int = 1,
    val hasMore: Boolean = true,
)
