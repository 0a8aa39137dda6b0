/*
 * Turns any value into ¥ text, and null or non-numeric input gives ¥0.
 */
package com.belleria.feature.profile.ui.account

import java.math.BigDecimal

fun Any?.toAmountText(): String {
    val amount = this?.toString()?.toDoubleOrNull() ?: 0.0
    return "¥${BigDecimal.valueOf(amount).stripTrailingZeros().toPlainString()}"
}
