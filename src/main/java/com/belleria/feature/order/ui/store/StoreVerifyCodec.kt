/*
 * Extracts an order id and a write-off code from a scanned consume link, and cleans codes typed by
 * hand. Query pairs are split, percent-decoded and trimmed before their keys are matched.
 */
package com.belleria.feature.order.ui.store

import java.net.URLDecoder

internal object StoreVerifyCodec {
    fun normalizeVerifyCode(rawValue: String): String {
        // Removes whitespace and hyphens, so "AB-12 34" becomes "AB1234".
        return rawValue.replace(Regex("[\\s-]+"), "").trim()
    }

    fun parseVerifyPayload(rawValue: String): StoreVerifyParsedPayload? {
        val normalizedValue = rawValue.trim()
        if (normalizedValue.isEmpty() || !normalizedValue.contains("belleria://order/consume?")) {
            return null
        }
        val queryStartIndex = normalizedValue.indexOf("belleria://order/consume?") + "belleria://order/consume".length
        // A link that ends at the "?" has no query to read.
        if (queryStartIndex < 0 || queryStartIndex >= normalizedValue.lastIndex) {
            return null
        }
        val queryString = normalizedValue.substring(queryStartIndex + 1)
        var orderId = ""
        var code = ""
        queryString.split("&").forEach { pair ->
            if (pair.isBlank()) return@forEach
            val separatorIndex = pair.indexOf('=')
            val rawName = if (separatorIndex >= 0) pair.substring(0, separatorIndex) else pair
            val rawEncodedValue = if (separatorIndex >= 0) pair.substring(separatorIndex + 1) else ""
            val name = decodeQueryValue(rawName).trim()
            val value = decodeQueryValue(rawEncodedValue).trim()
            when (name) {
                // The misspelled "oderId" key is accepted as well.
                "orderId", "oderId" -> orderId = value.filter { it.isDigit() }
                "code" -> code = normalizeVerifyCode(value)
            }
        }
        // Either value may be empty; null comes only when both are.
        if (orderId.isBlank() && code.isBlank()) return null
        return StoreVerifyParsedPayload(orderId = orderId, writeOffCode = code)
    }

    private fun decodeQueryValue(value: String): String =
        runCatching {
            // A malformed escape such as "%zz" throws, and the raw text is kept instead.
            URLDecoder.decode(value.replace("+", "%20"), Charsets.UTF_8.name())
        }.getOrDefault(value)
}
