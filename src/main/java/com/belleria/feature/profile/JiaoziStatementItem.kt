package com.belleria.feature.profile

/**
 * One Jiaozi statement row. The server's summary arrives as statementTypeDesc; [summary] reads it.
 */
data class JiaoziStatementItem(
    val statementId: String? = null,
    val amount: Number? = null,
    val statementTypeDesc: String? = null,
    val remark: String? = null,
    val tradeTime: String? = null,
) {
    val summary: String? get() = statementTypeDesc
}
