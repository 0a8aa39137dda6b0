package com.belleria.core.common.time

import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale

private val chinaLocale = Locale.CHINA

private val monthDayTimeFormatter: DateTimeFormatter =
    DateTimeFormatter.ofPattern("M月d日 HH:mm", chinaLocale)

private val timeOnlyFormatter: DateTimeFormatter =
    DateTimeFormatter.ofPattern("HH:mm", chinaLocale)

/**
 * Format sense-net style activity start (ISO-8601 with offset) for probe list cards.
 *
 * Rules (calendar difference in [zoneId]):
 * - **+0** (same local date): 今天 / 今晚 (18:00–23:59 → 今晚)
 * - **+1** next calendar day: 明天
 * - **2–6** days ahead: N天后
 * - otherwise (≥7 days ahead or in the past): M月d日 HH:mm
 *
 * Unparseable input returns [startTimeRaw] trimmed (or null if blank).
 */
fun formatProbeRelativeActivityStartTime(
    startTimeRaw: String?,
    zoneId: ZoneId = ZoneId.systemDefault(),
    now: ZonedDateTime = ZonedDateTime.now(zoneId),
): String? {
    val raw = startTimeRaw?.trim().orEmpty()
    if (raw.isEmpty()) return null
    // Returns the trimmed text unchanged when it has no ISO-8601 offset or fails to parse.
    val start = parseSenseNetActivityToZonedOrNull(startTimeRaw, zoneId) ?: return raw
    val timePart = start.format(timeOnlyFormatter)
    // Counts calendar dates in zoneId, not 24-hour spans: now at 23:50 and start at 00:10 the next
    // day gives 1, so "明天". Past starts give negative values and fall to the date format.
    val calendarDeltaDays = ChronoUnit.DAYS.between(now.toLocalDate(), start.toLocalDate())
    return when {
        calendarDeltaDays == 0L ->
            if (start.hour >= 18) "今晚 $timePart" else "今天 $timePart"
        calendarDeltaDays == 1L -> "明天 $timePart"
        calendarDeltaDays in 2L..6L -> "${calendarDeltaDays}天后 $timePart"
        else -> start.format(monthDayTimeFormatter)
    }
}
