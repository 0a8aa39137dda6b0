/*
 * Turns an optional start and end Instant into a display string, always reading them in
 * Asia/Shanghai time. format picks a shape by which bounds are present: a range, "from", "until",
 * or null when both are missing. Only the two-bound case can show years. The testing helpers reuse
 * the same zone for their year and date checks.
 */
package com.belleria.feature.lumi.onlineactivity.util

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * 活动时间展示：固定东八区（Asia/Shanghai），跨年显示年份。
 */
object ActivityTimeRangeFormatter {

    private val zone = ZoneId.of("Asia/Shanghai")
    private val locale = Locale.SIMPLIFIED_CHINESE
    private val formatterSameYear = DateTimeFormatter.ofPattern("MM.dd HH:mm", locale)
    private val formatterCrossYear = DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm", locale)

    fun format(startTime: Instant?, endTime: Instant?): String? {
        if (startTime == null && endTime == null) return null
        if (startTime != null && endTime != null) {
            val start = startTime.atZone(zone)
            val end = endTime.atZone(zone)
            // Years are compared in the fixed zone, so 2024-12-31T17:00Z is already 2025 there. If
            // the years differ, both ends show the year.
            val crossYear = start.year != end.year
            return formatLocal(start, crossYear) + " - " + formatLocal(end, crossYear)
        }
        if (startTime != null) {
            val start = startTime.atZone(zone)
            // A single bound never shows the year, whatever year it falls in.
            return formatLocal(start, false) + " 起"
        }
        // Reaching here means only endTime is set, so the non-null assertion cannot fail.
        val end = endTime!!.atZone(zone)
        return "截止 " + formatLocal(end, false)
    }

    private fun formatLocal(local: ZonedDateTime, crossYear: Boolean): String =
        if (crossYear) formatterCrossYear.format(local) else formatterSameYear.format(local)

    /** 仅单测：验证跨年与日历日判定走 Asia/Shanghai。 */
    fun isCrossYearForTesting(startUtc: Instant, endUtc: Instant): Boolean {
        val start = startUtc.atZone(zone).toLocalDate()
        val end = endUtc.atZone(zone).toLocalDate()
        return start.year != end.year
    }

    internal fun localDateInZoneForTesting(instant: Instant): LocalDate = instant.atZone(zone).toLocalDate()
}
