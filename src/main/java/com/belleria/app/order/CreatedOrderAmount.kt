/*
 * Picks the amount shown as paid for a newly created order. It tries the reported pay amount, then
 * the checkout total, then the detail total for a single order, and formats the first usable one
 * to two decimals.
 */
package com.belleria.app.order

import java.util.Locale

fun resolveCreatedOrderPayAmount(
    orderIds: List<String>,
    payAmount: Any?,
    checkoutFinalAmount: String,
    detailTotalAmount: String?,
): String {
    formatPayAmount(payAmount)?.let { return it }

    checkoutFinalAmount.trim()
        .takeUnless { it.isBlank() || isZeroAmount(it) }
        ?.let { return normalizeAmountText(it) }

    if (orderIds.size <= 1) {
        detailTotalAmount?.trim()
            ?.takeIf { it.isNotBlank() && !isZeroAmount(it) }
            ?.let { return normalizeAmountText(it) }
    }

    // This last fallback can still return a zero or non-numeric checkout amount.
    return normalizeAmountText(checkoutFinalAmount.ifBlank { "0.00" })
}

private fun formatPayAmount(value: Any?): String? {
    val amount = when (value) {
        null -> null
        is Number -> value.toDouble()
        is String -> value.trim().takeIf { it.isNotBlank() }?.toDoubleOrNull()
        else -> value.toString().trim().takeIf { it.isNotBlank() }?.toDoubleOrNull()
    } ?: return null

    // Zero or negative values give null so the caller falls through, while 12.5 gives 12.50.
    return amount.takeUnless { it <= 0.0 }?.let { "%.2f".format(Locale.US, it) }
}

private fun isZeroAmount(text: String): Boolean {
    // Non-numeric text counts as zero and is skipped.
    return text.replace("¥", "").trim().toDoubleOrNull()?.let { it <= 0.0 } ?: true
}

private fun normalizeAmountText(text: String): String {
    val cleaned = text.replace("¥", "").trim()
    // Non-numeric text is returned as cleaned, and ¥ 8 gives 8.00.
    return cleaned.toDoubleOrNull()?.let { "%.2f".format(Locale.US, it) } ?: cleaned.ifBlank { "0.00" }
}
