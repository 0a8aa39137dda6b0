/*
 * Turns a trade timestamp string into a short display label in the device's default zone. The
 * parser tries, in order, digit-only epoch values, offset-aware ISO text, Instant text and naive
 * local date-times. The formatter then compares the parsed calendar day with today to pick a 今天,
 * 昨天 or full-date prefix.
 */
package com.belleria.feature.profile

import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.temporal.ChronoField
import java.util.Calendar

/**
 * Requires hours and minutes, while seconds and a 1 to 9 digit fraction are optional, so
 * minute-precision timestamps still parse.
 */
private val localDateTimeFlexible: DateTimeFormatter =
    DateTimeFormatterBuilder()
        .append(DateTimeFormatter.ISO_LOCAL_DATE)
        .appendLiteral('T')
        .appendValue(ChronoField.HOUR_OF_DAY, 2)
        .appendLiteral(':')
        .appendValue(ChronoField.MINUTE_OF_HOUR, 2)
        .optionalStart()
        .appendLiteral(':')
        .appendValue(ChronoField.SECOND_OF_MINUTE, 2)
        .optionalStart()
        .appendFraction(ChronoField.NANO_OF_SECOND, 1, 9, true)
        .optionalEnd()
        .optionalEnd()
        .toFormatter()

/**
 * Maps statement times.
 * Same local calendar day as now → 今天 HH:mm；前一日 → 昨天 HH:mm；更早 → yyyy-MM-dd HH:mm.
 */
fun formatStatementTradeTime(ts: String): String {
    if (ts.isBlank()) return ""
    return try {
        // Unparseable input is shown as the raw string, not blanked.
        val p = parseStatementTradeTimeToLocalCalendar(ts) ?: return ts
        val now = Calendar.getInstance()
        // Zero-pads both parts, e.g. 9 and 5 become "09:05".
        val hm = "${p.get(Calendar.HOUR_OF_DAY).toString().padStart(2, '0')}:${p.get(Calendar.MINUTE).toString().padStart(2, '0')}"
        when {
            p.isSameCalendarDay(now) -> "今天 $hm"
            p.isYesterday(now) -> "昨天 $hm"
            else -> {
                val y = p.get(Calendar.YEAR)
                // Calendar.MONTH is zero-based, hence the +1.
                val mo = (p.get(Calendar.MONTH) + 1).toString().padStart(2, '0')
                val d = p.get(Calendar.DAY_OF_MONTH).toString().padStart(2, '0')
                "$y-$mo-$d $hm"
            }
        }
    } catch (_: Exception) {
        ts
    }
}

/**
 * Year plus day-of-year identifies a calendar day, each read in its own calendar's zone.
 */
private fun Calendar.isSameCalendarDay(other: Calendar): Boolean =
    get(Calendar.YEAR) == other.get(Calendar.YEAR) &&
        get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR)

private fun Calendar.isYesterday(now: Calendar): Boolean {
    // Clones so the caller's now is untouched; add carries across year ends, so 1 January yields
    // 31 December of the previous year.
    val tmp = (now.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -1) }
    return isSameCalendarDay(tmp)
}

/**
 * Wall-clock in device default zone. Handles:
 * - epoch millis / seconds
 * - ISO with offset
 * - [Instant] / [LocalDateTime] without offset (treat naive as **local** time)
 * - space-separated `yyyy-MM-dd HH:mm:ss`
 */
fun parseStatementTradeTimeToLocalCalendar(ts: String): Calendar? {
    val s = ts.trim()
    if (s.isEmpty()) return null
    return try {
        val msFromEpoch =
            s.toLongOrNull()?.let { l ->
                if (s.any { !it.isDigit() }) null
                else if (s.length <= 10) l * 1000L else l
            }
        if (msFromEpoch != null) {
            return Calendar.getInstance().apply { timeInMillis = msFromEpoch }
        }

        // Swapping the space for 'T' lets "yyyy-MM-dd HH:mm:ss" reach the ISO-style parsers.
        val normalized = s.replace(' ', 'T')
        val aware: Instant? =
            runCatching { OffsetDateTime.parse(normalized).toInstant() }.getOrNull()
                ?: runCatching { Instant.parse(normalized) }.getOrNull()
                ?: runCatching {
                    // Offset-free text is read as wall-clock time in the system default zone.
                    LocalDateTime.parse(normalized, localDateTimeFlexible)
                        .atZone(ZoneId.systemDefault())
                        .toInstant()
                }.getOrNull()

        if (aware != null) {
            return Calendar.getInstance().apply { timeInMillis = aware.toEpochMilli() }
        }
        null
    } catch (_: Exception) {
        null
    }
}
