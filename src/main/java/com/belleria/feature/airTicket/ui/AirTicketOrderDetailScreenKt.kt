/*
 * Turns air-ticket order detail data into display values for the order detail screen: status codes
 * become colors, cabin and passenger codes become Chinese labels, and refunds and fees become
 * amount strings. Date-time strings from the order are parsed by trying a fixed list of patterns
 * in turn. When nothing matches, the functions fall back to the raw text or "--". Amount strings
 * that fail to parse count as zero, and whole totals print without decimals. Only the two
 * expanded-state helpers touch state, and that state is a MutableState owned by the caller.
 */
package com.belleria.feature.airTicket.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.airTicket.AirTicketOrderDetail
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

// Read and write a boolean Compose state held by the order detail screen.

private fun isSectionExpanded(state: MutableState<Boolean>): Boolean = state.value

private fun setSectionExpanded(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Every listed status maps to the same primary token. Unlisted statuses get a fixed dark grey.
 */
internal fun statusColor(status: String): Color = when (status) {
    "WAIT_PAY" -> SocialDesignTokens.PRIMARY600
    "WAIT_TRAVEL", "TRAVELING" -> SocialDesignTokens.PRIMARY600
    "ISSUING" -> SocialDesignTokens.PRIMARY600
    "COMPLETED" -> SocialDesignTokens.PRIMARY600
    "ISSUE_FAIL" -> SocialDesignTokens.PRIMARY600
    "FLIGHT_CHANGE" -> SocialDesignTokens.PRIMARY600
    "FLIGHT_CHANGE_NO_DETAIL" -> SocialDesignTokens.PRIMARY600
    "FLIGHT_DELAY" -> SocialDesignTokens.PRIMARY600
    "FLIGHT_CANCEL" -> SocialDesignTokens.PRIMARY600
    "CHANGING" -> SocialDesignTokens.PRIMARY600
    "PARTIAL_REFUND_CHANGE" -> SocialDesignTokens.PRIMARY600
    else -> Color(0xFF333333)
}

internal fun cabinText(cabinSequence: String?): String = when (cabinSequence) {
    "FIRST_CLASS" -> "头等舱"
    "BUSINESS_CLASS" -> "公务舱"
    "ECONOMY_CLASS" -> "经济舱"
    "LUXURY_FIRST_CLASS" -> "豪华头等舱"
    "SUPER_BUSINESS_CLASS" -> "超级公务舱"
    "SUPER_ECONOMY_CLASS" -> "超级经济舱"
    else -> "机票"
}

/**
 * Returns null for unlisted codes, so callers can tell when there is no label to show.
 */
internal fun passengerStatusText(status: String): String? = when (status) {
    "CHANGE_APPLY" -> "改签中"
    "CHANGE" -> "已改签"
    "REFUND_APPLY" -> "退票中"
    "REFUND" -> "已退票"
    else -> null
}

/**
 * For INVALIDATED there is one line per entry in changeOrderIds, numbered from 1. For example, two
 * ids give lines ending in 1 and 2, and no ids give an empty list.
 */
internal fun statusExtraLines(detail: AirTicketOrderDetail): List<StatusExtraLine> = when (detail.orderStatus) {
    "FLIGHT_CHANGE" -> listOf(StatusExtraLine("查看变更详情", SocialDesignTokens.PRIMARY600, true))
    "CHANGE_FAIL", "REFUND_FAIL" -> listOf(StatusExtraLine("可联系客服：000-00000000", Color(0xFF808080)))
    "TRAVELING" -> listOf(StatusExtraLine("查看原订单", SocialDesignTokens.PRIMARY600, true))
    "INVALIDATED" -> detail.changeOrderIds.indices.map { i ->
        StatusExtraLine("查看新订单${i + 1}", SocialDesignTokens.PRIMARY600, true)
    }
    else -> emptyList()
}

/**
 * Sums only passengers with status REFUND. For example, 100 and 50 give "150", while 120.5 and 30
 * give "150.50". A total of zero or less gives null.
 */
internal fun refundAmount(detail: AirTicketOrderDetail): String? {
    val refundAmt = detail.passengers
        .filter { it.status == "REFUND" }
        .sumOf { it.refundAmount.toDoubleOrNull() ?: 0.0 }
    return if (refundAmt > 0) {
        if (refundAmt == refundAmt.toLong().toDouble()) refundAmt.toLong().toString()
        else "%.2f".format(Locale.US, refundAmt)
    } else null
}

internal fun fuelAndAirportFee(detail: AirTicketOrderDetail): String {
    // Fees come from the first passenger only. An empty passenger list gives "0".
    val firstPassenger = detail.passengers.firstOrNull() ?: return "0"
    val fuelAmt = firstPassenger.fuelAmount.toDoubleOrNull() ?: 0.0
    val airFeeAmt = firstPassenger.airPortBuildAmount.toDoubleOrNull() ?: 0.0
    val total = airFeeAmt + fuelAmt
    return if (total == total.toLong().toDouble()) total.toLong().toString() else "%.2f".format(Locale.US, total)
}

private fun extractDate(dateTime: String): String {
    // "2026-04-20 15:23:00" → "2026-04-20"
    return when {
        // The space is checked before "T", so a string containing both is split at the space.
        dateTime.contains(" ") -> dateTime.substringBefore(" ")
        dateTime.contains("T") -> dateTime.substringBefore("T")
        else -> dateTime
    }
}

internal fun formatDisplayDate(dateTime: String): String {
    val datePart = extractDate(dateTime)
    // If the date part fits neither date pattern, it is returned unchanged.
    val date = parseDateFlexible(datePart) ?: return datePart
    // For 2026-04-20 the month and day become "4月20日", followed by the short weekday name for the
    // Chinese locale.
    val dayOfWeek = date.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.CHINA)
    return "${date.monthValue}月${date.dayOfMonth}日$dayOfWeek"
}

internal fun extractTime(dateTime: String): String {
    val timePart = when {
        dateTime.contains(" ") -> dateTime.substringAfter(" ")
        dateTime.contains("T") -> dateTime.substringAfter("T")
        else -> dateTime
    }
    // A time with no seconds, such as "15:23", is already five characters and passes through as
    // is.
    return timePart.take(5) // "15:23:00" → "15:23"
}

internal fun flightDuration(departureTime: String, arrivalTime: String): String {
    val dep = parseDateTimeFlexible(departureTime) ?: return "--"
    val arr = parseDateTimeFlexible(arrivalTime) ?: return "--"
    // abs() keeps the result positive even if the arrival is before the departure. For example,
    // 08:00 to 10:35 gives 2小时35分钟. A flight under an hour shows only minutes.
    val duration = Duration.between(dep, arr).abs()
    val hours = duration.toHours()
    val minutes = duration.minusHours(hours).toMinutes()
    return buildString {
        if (hours > 0) append("${hours}小时")
        append("${minutes}分钟")
    }
}

private fun parseDateTimeFlexible(s: String): LocalDateTime? {
    val formatters = listOf(
        "yyyy-MM-dd HH:mm:ss",
        "yyyy-MM-dd HH:mm",
        "yyyy/MM/dd HH:mm:ss",
        "yyyy/MM/dd HH:mm",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd'T'HH:mm"
    )
    // The first pattern that parses wins. A parse failure is caught and the next pattern is tried.
    for (fmt in formatters) {
        try {
            return LocalDateTime.parse(s, DateTimeFormatter.ofPattern(fmt))
        } catch (e: Throwable) {
            // try the next pattern
        }
    }
    // Null makes flightDuration show "--".
    return null
}

private fun parseDateFlexible(s: String): LocalDate? {
    val formatters = listOf("yyyy-MM-dd", "yyyy/MM/dd")
    for (fmt in formatters) {
        try {
            return LocalDate.parse(s, DateTimeFormatter.ofPattern(fmt))
        } catch (e: Throwable) {
            // try the next pattern
        }
    }
    return null
}
