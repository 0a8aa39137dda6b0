package com.belleria.feature.order.ui.store

import java.math.BigDecimal
import java.text.DecimalFormat
import java.time.format.DateTimeFormatter

private const val STORE_INCOME_PAGE_SIZE = 20
private const val STORE_INCOME_DEFAULT_SETTLEMENT_CYCLE = "结算周期：T+1 到账，可按批次申请提现。"
private val storeIncomeClockFormatter = DateTimeFormatter.ofPattern("HH:mm")
private val storeIncomeDateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

private fun decimalFormatter(alwaysShowDecimals: Boolean): DecimalFormat {
    // Either always two decimals or up to two with trailing zeros dropped: 1234.5 gives "1,234.50"
    // or "1,234.5".
    return if (alwaysShowDecimals) DecimalFormat("#,##0.00") else DecimalFormat("#,##0.##")
}

private fun Any?.asText(): String {
    return when (this) {
        null -> ""
        is String -> trim()
        is BigDecimal -> toPlainString()
        is Number -> toString()
        else -> toString().trim()
    }
}

/**
 * Null, blank or unparseable input gives zero, and a leading "¥" is removed first, so "¥12.50"
 * gives 12.50. Doubles go through their decimal text, so 0.1 stays 0.1 rather than its binary
 * expansion.
 */
private fun Any?.asBigDecimalValue(): BigDecimal {
    return when (this) {
        null -> BigDecimal.ZERO
        is BigDecimal -> this
        is Int -> BigDecimal(this)
        is Long -> BigDecimal(this)
        is Double -> BigDecimal.valueOf(this)
        is Float -> BigDecimal.valueOf(toDouble())
        is Number -> BigDecimal.valueOf(toDouble())
        is String -> {
            val raw = trim().removePrefix("¥").ifBlank { null }
            raw?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        }
        else -> {
            val raw = toString().trim().removePrefix("¥").ifBlank { null }
            raw?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        }
    }
}

/**
 * Numbers are cut to whole values, so 42.0 gives "42", not "42.0", and 7.9 gives "7".
 */
private fun Any?.toIdText(): String {
    return when (this) {
        null -> ""
        is String -> trim()
        is BigDecimal -> toPlainString()
        is Number -> toLong().toString()
        else -> toString().trim()
    }
}
