/*
 * Holds one balance statement row; every field may be absent, with type 0 and income false by
 * default.
 */
package com.belleria.feature.profile

import java.math.BigDecimal

data class MineBalanceStatementItem(
    val statementId: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val tradeTime: String? = null,
    val amount: BigDecimal? = null,
    val statementType: Int = 0, // 1 入账 2 出账 3 冻结 4 解冻
    val isIncome: Boolean = false,
)
