package com.belleria.feature.profile

/** One page of Jiaozi statements; totalCount is the server's total, not items.size. */
data class JiaoziStatementsResult(
    val items: List<JiaoziStatementItem>,
    val totalCount: Int,
)
