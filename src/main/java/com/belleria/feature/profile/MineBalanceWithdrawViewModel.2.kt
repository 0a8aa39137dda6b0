package com.belleria.feature.profile

import java.math.BigDecimal

/** 数字 + 单个小数点；整数最多 8 位，小数最多 2 位 */
internal fun sanitizeWithdrawAmountInput(raw: String): String {
    val only = raw.filter { it.isDigit() || it == '.' }
    if (only.isEmpty()) return ""
    val dot = only.indexOf('.')
    if (dot < 0) {
        return only.take(8)
    }
    val intPart = only.substring(0, dot).take(8)
    // Dots after the first are dropped, so "1.2.34" becomes "1.23".
    val fracRaw = only.substring(dot + 1).filter { it.isDigit() }
    val frac = fracRaw.take(2)
    return if (frac.isEmpty()) {
        // A trailing dot is kept when there are no fraction digits, so "12." survives mid-typing.
        if (only.endsWith('.')) "$intPart." else "$intPart."
    } else {
        "$intPart.$frac"
    }
}

internal fun parseWithdrawAmount(input: String): BigDecimal? {
    val t = input.trim()
    if (t.isEmpty()) return null
    return t.toBigDecimalOrNull()
}

internal fun formatWithdrawPlainAmount(amount: BigDecimal): String {
    // 12.50 gives "12.5"; toPlainString keeps 100 from printing as "1E+2".
    return amount.stripTrailingZeros().toPlainString()
}
