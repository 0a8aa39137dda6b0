/*
 * Formats statement rows: maps a statementType code to a badge label and builds a signed yuan
 * amount with two decimals.
 */
@file:JvmName("MineBalanceViewModelKt")

package com.belleria.feature.profile

import java.math.BigDecimal
import java.util.Locale

fun mineBalanceLedgerBadgeLabel(statementType: Int): String {
    return when (statementType) {
        1 -> "收入"
        2 -> "支出"
        3 -> "冻结"
        4 -> "解冻"
        else -> "变动"
    }
}

/** 流水金额前缀按 `statementType`；未知类型按金额正负。 */
fun formatMineBalanceLedgerAmount(amount: BigDecimal?, statementType: Int): String {
    // The amount goes through Double, so a null or unparseable value shows as 0.00. For example,
    // -12.5 with type 1 gives "+¥ 12.50".
    val num = amount?.toPlainString()?.toDoubleOrNull() ?: 0.0
    val abs = kotlin.math.abs(num)
    val isNegativeAmount = num < 0.0
    val sign = when (statementType) {
        1 -> "+"
        2 -> "-"
        3 -> "-"
        4 -> "+"
        else -> if (isNegativeAmount) "-" else "+"
    }
    // Locale.US keeps a dot as the decimal separator whatever the device locale.
    return "$sign¥ ${"%.2f".format(Locale.US, abs)}"
}
