/*
 * Holds one page of statements with the total count and whether more remain.
 */
package com.belleria.feature.profile

data class MineBalanceStatementsResult(
    val list: List<MineBalanceStatementItem>,
    val totalNum: Long,
    val hasMore: Boolean,
)
