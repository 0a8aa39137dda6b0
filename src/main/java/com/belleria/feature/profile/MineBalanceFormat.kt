/*
 * Formats balance and points amounts for display and maps statement types to tab and badge labels.
 */
package com.belleria.feature.profile

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

fun formatMineBalanceYuan(amount: BigDecimal?): String {
    if (amount == null) return "-"
    return "¥ ${formatMineBalanceYuanPlain(amount)}"
}

/**
 * Null prints 0.00, unlike the "-" from formatMineBalanceYuan; rounding goes through Double, e.g.
 * 12.5 gives 12.50.
 */
fun formatMineBalanceYuanPlain(amount: BigDecimal?): String =
    String.format(Locale.US, "%.2f", amount?.toPlainString()?.toDoubleOrNull() ?: 0.0)

fun formatPointsAmount(amount: BigDecimal?): String {
    if (amount == null) return "-"
    val normalized = amount.stripTrailingZeros()
    // Whole values drop decimals (100.00 gives 100); others round half-up to two places and strip
    // zeros (1.50 gives 1.5).
    return if (normalized.scale() <= 0) {
        normalized.toBigInteger().toString()
    } else {
        normalized.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
    }
}

fun formatPointsLedgerAmount(amount: BigDecimal?, statementType: Int): String {
    val value = amount?.toPlainString()?.toDoubleOrNull() ?: 0.0
    // Types 1 and 4 force +, 2 and 3 force -, others follow the value's sign; the magnitude comes
    // from abs, so type 2 with 5 gives -5.
    val sign = when (statementType) {
        1 -> "+"
        2, 3 -> "-"
        4 -> "+"
        else -> if (value >= 0) "+" else "-"
    }
    return sign + formatPointsAmount(java.math.BigDecimal.valueOf(kotlin.math.abs(value)))
}

fun pointsStatementTabTitle(tab: MineBalanceStatementTab): String = when (tab) {
    MineBalanceStatementTab.DEBIT -> "使用"
    else -> tab.title
}

fun pointsLedgerBadgeLabel(statementType: Int): String = when (statementType) {
    1 -> "收入"
    2 -> "使用"
    3 -> "冻结"
    4 -> "解冻"
    else -> "变动"
}
