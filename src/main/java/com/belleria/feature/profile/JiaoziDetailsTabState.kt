/*
 * Holds paging state for one statement tab, which before any fetch has an empty list, page 1 and
 * hasMore set to true.
 */
package com.belleria.feature.profile

data class JiaoziDetailsTabState(
    val statements: List<JiaoziStatementItem> = emptyList(),
    val totalCount: Int = 0,
    val loading: Boolean = false,
    val loadingMore: Boolean = false,
    val currentPage: Int = 1,
    val hasMore: Boolean = true,
    val initialized: Boolean = false
)
