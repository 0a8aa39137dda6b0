package com.belleria.core.common.time

import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import java.util.Locale

/**
 * sense-net：**报名截止时间**晚于**活动结束时间**时的校验文案（见 [validateSenseNetActivityDeadlineBeforeEndTime]）。
 */
const val SENSE_NET_ACTIVITY_DEADLINE_BEFORE_END_TIME_MESSAGE = "报名截止时间不能晚于活动结束时间"

/**
 * sense-net：**发布/编辑草稿**中**有效报名截止**字段（空则用开始时间占位，两者皆空时为空串）。
 */
fun resolveGoPlayPublishEffectiveDeadline(
    deadline: String?,
    startTime: String?,
): String =
    deadline?.trim()?.takeIf { it.isNotEmpty() } ?: startTime?.trim().orEmpty()

/**
 * sense-net：**报名截止**不得晚于**活动结束**（仅当两字段经 [parseSenseNetActivityToZonedOrNull] 均可解析为瞬时时比较）。
 *
 * @return 中文校验错误文案；无冲突返回 null。
 */
fun validateSenseNetActivityDeadlineBeforeEndTime(
    deadlineRaw: String?,
    endRaw: String?,
    zoneId: ZoneId = ZoneId.systemDefault(),
): String? {
    // An unparseable or blank deadline or end skips validation and reports no conflict.
    val deadline = parseSenseNetActivityToZonedOrNull(deadlineRaw, zoneId) ?: return null
    val end = parseSenseNetActivityToZonedOrNull(endRaw, zoneId) ?: return null
    // Compares instants, so values with different offsets are ordered correctly; a deadline equal
    // to the end passes.
    return if (deadline.toInstant().isAfter(end.toInstant())) {
        SENSE_NET_ACTIVITY_DEADLINE_BEFORE_END_TIME_MESSAGE
    } else {
        null
    }
}

private val chinaLocale = Locale.CHINA

private val datePartFormatter: DateTimeFormatter =
    DateTimeFormatter.ofPattern("M月d日", chinaLocale)

private val timePartFormatter: DateTimeFormatter =
    DateTimeFormatter.ofPattern("HH:mm", chinaLocale)

private val dateTimeFullFormatter: DateTimeFormatter =
    DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", chinaLocale)

private val publishPreviewDateTimeFormatter: DateTimeFormatter =
    DateTimeFormatter.ofPattern("yyyy年M月d日HH:mm", chinaLocale)

/**
 * Parse sense-net style activity instant via **`OffsetDateTime.parse`** (ISO-8601 with offset) and
 * convert it to [zoneId]. Blank or unparseable input returns null.
 */
fun parseSenseNetActivityToZonedOrNull(
    raw: String?,
    zoneId: ZoneId = ZoneId.systemDefault(),
): ZonedDateTime? {
    val trimmed = raw?.trim().orEmpty()
    if (trimmed.isEmpty()) return null
    // Only ISO-8601 text with an explicit offset parses; a local date-time without offset or any
    // parse exception becomes null. The result is the same instant re-expressed in zoneId.
    return runCatching { OffsetDateTime.parse(trimmed).atZoneSameInstant(zoneId) }
        .getOrNull()
    }

private fun formatZonedActivityDateTime(zdt: ZonedDateTime): String {
    val datePart = zdt.format(datePartFormatter)
    // The short weekday name in the China locale is placed in the parentheses.
    val weekday = zdt.dayOfWeek.getDisplayName(TextStyle.SHORT, chinaLocale)
    val timePart = zdt.format(timePartFormatter)
    return "$datePart($weekday) $timePart"
}

/**
 * Format one activity time string to **M月d日(E) HH:mm** (e.g. `4月30日(周二) 20:00`).
 * Unparseable input returns trimmed [startTime] or null when blank.
 */
fun formatSenseNetActivityDateTimeOrNull(
    startTime: String?,
    zoneId: ZoneId = ZoneId.systemDefault(),
): String? {
    val raw = startTime?.trim().orEmpty()
    if (raw.isEmpty()) return null
    val zdt = parseSenseNetActivityToZonedOrNull(startTime, zoneId)
        ?: return raw
    return formatZonedActivityDateTime(zdt)
}

/**
 * 发布页 **GoPlay 活动时间预览**（区别于 [formatSenseNetActivityDateTimeOrNull]）：
 * 格式为 **`活动时间：yyyy年M月d日HH:mm - yyyy年M月d日HH:mm`**（如 `2026年5月3日08:00 - 2026年5月4日08:00`）。
 *
 * **无括号**中文段：`活动时间：` + 起 + ` - ` + 止。
 *
 * 单日（两端同一日历日）时为 `yyyy年M月d日HH:mm - HH:mm`；仅一端可解析时只显示该端；均不可解析时为 `活动时间：待填写`。
 */
fun formatGoPlayPublishPreviewActivityTimeLine(
    startRaw: String?,
    endRaw: String?,
    zoneId: ZoneId = ZoneId.systemDefault(),
): String {
    val start = parseSenseNetActivityToZonedOrNull(startRaw, zoneId)
    val end = parseSenseNetActivityToZonedOrNull(endRaw, zoneId)
    if (start != null && end != null) {
        val startPart = start.format(publishPreviewDateTimeFormatter)
        // Same-day is judged on local dates in zoneId, so two values on one date in their own
        // offset may still span two dates here.
        if (start.toLocalDate() == end.toLocalDate()) {
            // 单日：起时点 + " - " + 仅时间
            return "活动时间：$startPart - ${end.format(timePartFormatter)}"
        }
        val endPart = end.format(publishPreviewDateTimeFormatter)
        return "活动时间：$startPart - $endPart"
    }
    // With only one side parseable, just that side is shown, with no dash.
    if (start != null) {
        return "活动时间：${start.format(publishPreviewDateTimeFormatter)}"
    }
    if (end != null) {
        return "活动时间：${end.format(publishPreviewDateTimeFormatter)}"
    }
    return "活动时间：待填写"
}

/**
 * Format activity range to **M月d日(E) HH:mm - M月d日(E) HH:mm** for list card meta line.
 * Same-day range drops end date part: **M月d日(E) HH:mm - HH:mm**.
 */
fun formatSenseNetActivityTimeRangeForDisplay(
    startTime: String?,
    endTime: String?,
    zoneId: ZoneId = ZoneId.systemDefault(),
): String? {
    val start = parseSenseNetActivityToZonedOrNull(startTime, zoneId)
    val end = parseSenseNetActivityToZonedOrNull(endTime, zoneId)
    if (start != null && end != null) {
        val startPart = formatZonedActivityDateTime(start)
        // The end date is dropped only when both fall on the same local date in zoneId.
        if (start.toLocalDate() == end.toLocalDate()) {
            return "$startPart - ${end.format(timePartFormatter)}"
        }
        return "$startPart - ${formatZonedActivityDateTime(end)}"
    }
    if (start != null) return formatZonedActivityDateTime(start)
    if (end != null) return formatZonedActivityDateTime(end)
    // Both sides failed to parse here, so these calls yield each trimmed raw string, or null when
    // blank, and the range shows the raw text.
    val startName = formatSenseNetActivityDateTimeOrNull(startTime, zoneId)
    val endName = formatSenseNetActivityDateTimeOrNull(endTime, zoneId)
    return when {
        startName != null && endName != null -> "$startName - $endName"
        startName != null -> startName
        endName != null -> endName
        else -> null
    }
}

/**
 * Format one activity time string to `yyyy-MM-dd HH:mm:ss` in [zoneId].
 * Unparseable input returns it trimmed, or null when blank.
 */
fun formatSenseNetActivityDateTimeFullOrNull(
    raw: String?,
    zoneId: ZoneId = ZoneId.systemDefault(),
): String? {
    val trimmed = raw?.trim().orEmpty()
    if (trimmed.isEmpty()) return null
    parseSenseNetActivityToZonedOrNull(raw, zoneId)?.let { zdt ->
        return zdt.format(dateTimeFullFormatter)
    }
    return trimmed
}

/**
 * Whether [startTime] and [endTime] refer to **different calendar days** in [zoneId].
 * Returns false when either side cannot be parsed.
 */
fun isSenseNetActivityTimeRangeCrossDay(
    startTime: String?,
    endTime: String?,
    zoneId: ZoneId = ZoneId.systemDefault(),
): Boolean {
    val s = parseSenseNetActivityToZonedOrNull(startTime, zoneId) ?: return false
    val e = parseSenseNetActivityToZonedOrNull(endTime, zoneId) ?: return false
    // Compares local dates after conversion to zoneId, not the dates written in the input offsets.
    return s.toLocalDate() != e.toLocalDate()
}

/**
 * **守护天数（含首日、末日）**：以开始时间所在日历日与结束时间所在日历日之差 +1 计。
 * 例如：4月10日开始、4月11日结束 → 2；同一天 → 1；结束早于开始 → null。
 */
fun senseNetActivityProtectDaysInclusive(
    startTime: String?,
    endTime: String?,
    zoneId: ZoneId = ZoneId.systemDefault(),
): Int? {
    val s = parseSenseNetActivityToZonedOrNull(startTime, zoneId)?.toLocalDate() ?: return null
    val e = parseSenseNetActivityToZonedOrNull(endTime, zoneId)?.toLocalDate() ?: return null
    // An end date earlier than the start yields null instead of a zero or negative count.
    if (e.isBefore(s)) return null
    // Inclusive count: one calendar day apart gives 1 + 1 = 2, the same date gives 1.
    return ChronoUnit.DAYS.between(s, e).toInt() + 1
}
/**
 * sense-net 语义：与 **当前时刻** 做对比时取到 **分钟** 粒度（与当前时刻处于同一分钟内不视为「已过」）。
 * [parseSenseNetActivityToZonedOrNull] 无法解析时返回 false。
 */
fun isSenseNetActivityDateTimeBeforeNow(
    raw: String?,
    zoneId: ZoneId = ZoneId.systemDefault(),
): Boolean {
    val zdt = parseSenseNetActivityToZonedOrNull(raw, zoneId) ?: return false
    // Integer division floors both instants to whole minutes, so a time earlier in the current
    // minute is not yet "before now": 10:05:01 vs now 10:05:59 gives false.
    return zdt.toInstant().epochSecond / 60L < Instant.now().epochSecond / 60L
}

/**
 * sense-net 语义：**与给定时刻做严格比较**，**不降精度到分钟**。
 * [parseSenseNetActivityToZonedOrNull] 无法解析时返回 false。
 */
fun isSenseNetActivityTimeInstantBefore(
    raw: String?,
    now: java.time.Instant = java.time.Instant.now(),
    zoneId: ZoneId = ZoneId.systemDefault(),
): Boolean {
    val zdt = parseSenseNetActivityToZonedOrNull(raw, zoneId) ?: return false
    // Full-precision comparison: a value equal to now gives false.
    return zdt.toInstant().isBefore(now)
}
