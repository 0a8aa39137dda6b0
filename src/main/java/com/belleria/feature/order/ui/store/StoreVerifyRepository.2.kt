package com.belleria.feature.order.ui.store

import java.math.BigDecimal
import java.math.RoundingMode
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

private const val storeVerifyTimePlaceholder = "--"

private val storeVerifyTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

internal fun storeVerifyExtractWriteOffStatisticsAmount(data: Any): Double {
    // A present getTotalAmount always wins, even at 0 or an unparsable string (which reads as
    // 0.0). getWriteOffAmount is only tried when the first getter is missing, throws or returns
    // null. Negatives clamp to 0.
    return storeVerifyInvokeNumericGetter(data, "getTotalAmount")
        ?.coerceAtLeast(0.0)
        ?: storeVerifyInvokeNumericGetter(data, "getWriteOffAmount")?.coerceAtLeast(0.0)
        ?: 0.0
}

// Calls a public no-arg getter by name via reflection; null when it is missing, fails or returns null.
private fun storeVerifyInvokeNumericGetter(target: Any, methodName: String): Double? {
    val method = target.javaClass.methods.firstOrNull {
        it.name == methodName && it.parameterCount == 0
    } ?: return null
    return runCatching { method.invoke(target) }
        .getOrNull()
        ?.asDoubleValue()
}

/**
 * Null and unknown statuses fall back to WaitVerify.
 */
internal fun mapTab(status: Int?): StoreVerifyOrderTab = when (status) {
    1000 -> StoreVerifyOrderTab.Verified
    1002, 1001, 101 -> StoreVerifyOrderTab.Cancelled
    else -> StoreVerifyOrderTab.WaitVerify
}

internal fun formatClockText(time: OffsetDateTime?): String {
    return time?.format(storeVerifyTimeFormatter)
        ?.takeIf(String::isNotBlank)
        ?: storeVerifyTimePlaceholder
}

fun storeVerifyRemainingSeconds(time: OffsetDateTime?): Int {
    if (time == null) {
        return 0
    }
    val remainingMillis = time.toInstant().toEpochMilli() - System.currentTimeMillis()
    // Partial seconds are dropped, and past times give 0.
    return ((remainingMillis / 1_000L).toInt()).coerceAtLeast(0)
}

fun storeVerifyFormatCountdown(totalSeconds: Int): String {
    val safeSeconds = totalSeconds.coerceAtLeast(0)
    val hours = safeSeconds / 3_600
    val minutes = (safeSeconds % 3_600) / 60
    val seconds = safeSeconds % 60
    // Inner zero units are kept: 3605 → "1时0分5秒", 65 → "1分5秒".
    return when {
        hours > 0 -> buildString {
            append(hours)
            append("时")
            append(minutes)
            append("分")
            append(seconds)
            append("秒")
        }
        minutes > 0 -> buildString {
            append(minutes)
            append("分")
            append(seconds)
            append("秒")
        }
        else -> buildString {
            append(seconds)
            append("秒")
        }
    }
}

fun formatStatisticCount(value: Int): String {
    // Reversing first makes chunked(3) group from the right: 1234567 → "1,234,567". Negatives
    // print as "0".
    return value.coerceAtLeast(0)
        .toString()
        .reversed()
        .chunked(3)
        .joinToString(",")
        .reversed()
}

/**
 * Rounds the exact binary value of the double, then groups the integer part by thousands and drops
 * a ".00" fraction: 1234567.5 → "¥1,234,567.50", 12.0 → "¥12".
 */
fun formatStatisticAmount(value: Double): String {
    val safeValue = BigDecimal(value.coerceAtLeast(0.0))
        .setScale(2, RoundingMode.HALF_UP)
        .toPlainString()
    val parts = safeValue.split(".")
    val integerPart = parts.first()
        .reversed()
        .chunked(3)
        .joinToString(",")
        .reversed()
    val decimalPart = parts.getOrNull(1)
    return if (decimalPart == null || decimalPart == "00") {
        "¥$integerPart"
    } else {
        "¥$integerPart.$decimalPart"
    }
}

internal fun formatCurrency(rawValue: Any?): String {
    val normalized = formatPriceValue(rawValue)
    return if (normalized.startsWith("¥")) {
        normalized
    } else {
        "¥$normalized"
    }
}

/**
 * Returns non-numeric text unchanged, minus one leading "¥". Numbers round HALF_UP to 2 places,
 * then trailing zeros are dropped: "12.345" → "12.35", "12.50" → "12.5", "12.00" → "12".
 */
internal fun formatPriceValue(rawValue: Any?): String {
    val value = rawValue.asRawString()
    if (value.isBlank()) return "0"
    val cleaned = value.removePrefix("¥")
    val bigDecimal = cleaned.toBigDecimalOrNull() ?: return cleaned
    val normalized = bigDecimal.setScale(2, RoundingMode.HALF_UP)
    return if (normalized.stripTrailingZeros().scale() <= 0) {
        normalized.toBigInteger().toString()
    } else {
        normalized.stripTrailingZeros().toPlainString()
    }
}

private fun Any?.asRawString(): String {
    return when (this) {
        null -> ""
        is String -> trim()
        is Number -> toString()
        else -> toString().trim()
    }
}

/**
 * Fractional numbers truncate toward zero: 12.9 → "12".
 */
internal fun Any?.toIdString(): String {
    return when (this) {
        null -> ""
        is String -> trim()
        is Int -> toString()
        is Long -> toString()
        is Double -> toLong().toString()
        is Float -> toLong().toString()
        is Number -> toLong().toString()
        else -> toString()
    }.trim()
}

private fun Any?.asDoubleValue(): Double {
    return when (this) {
        null -> 0.0
        is Double -> this
        is Float -> toDouble()
        is Int -> toDouble()
        is Long -> toDouble()
        is BigDecimal -> toDouble()
        is Number -> toDouble()
        is String -> trim().removePrefix("¥").toDoubleOrNull() ?: 0.0
        else -> toString().trim().removePrefix("¥").toDoubleOrNull() ?: 0.0
    }
}
