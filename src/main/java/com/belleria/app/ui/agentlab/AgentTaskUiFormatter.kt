/*
 * Turns the server's ISO-8601 timestamps, 6-field cron strings and status codes from task
 * definitions and run records into the short Chinese labels shown on agent task cards and
 * timelines. Every timestamp is parsed with OffsetDateTime, and any blank, unparseable or
 * placeholder value is turned into a fixed fallback text rather than an error. The label builders
 * share the "—" result of formatTaskNextRunLine as the marker for "no usable time". When the
 * server gives no next run, formatTaskNextRunDisplay falls back to computeNextCronFireIso, which
 * works out the next firing in Asia/Shanghai.
 */
package com.belleria.app.ui.agentlab

import com.belleria.core.ui.markdown.ncMarkdownToPlainTextPreview
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Both patterns are purely numeric, and formatting an OffsetDateTime keeps the offset the server
 * sent rather than converting to the device zone.
 */
private val taskDateFormatter = DateTimeFormatter.ofPattern("MM-dd HH:mm", Locale.getDefault())

private val taskDateTimeFormatter =
    DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.getDefault())

/**
 * Fixed zone for cron math, so the next firing does not depend on the device's time zone.
 */
private val shanghaiZone: ZoneId = ZoneId.of("Asia/Shanghai")

/** 解析带时区偏移的 ISO-8601 时间戳为毫秒；无法解析时返回 null。 */
fun parseServerTimestampToMillis(raw: String): Long? {
    return runCatching {
        // Trimming first lets padded values parse; a string with no offset, such as
        // "2024-05-01T10:00", throws and becomes null.
        OffsetDateTime.parse(raw.trim()).toInstant().toEpochMilli()
    }.getOrNull()
}

/** 相对现在的时间描述（如「5分钟前」）。 */
fun formatTaskRelativeTimeAgo(raw: String, nowMillis: Long = System.currentTimeMillis()): String {
    if (raw.isBlank()) {
        return "尚未执行"
    }
    val instantMillis = parseServerTimestampToMillis(raw) ?: return "尚未执行"
    if (instantMillis <= 0L) {
        return "尚未执行"
    }
    val diffMs = nowMillis - instantMillis
    // 无效/行为异常时间（如数据库出现 0001-01-01 等）：超过 40 年视为无可用最近执行时间
    if (diffMs > 40L * 365L * 24 * 60 * 60 * 1000) {
        return "尚未执行"
    }
    // A negative difference (a time in the future) is clamped to 0 and shows as "刚刚"; e.g. 125
    // minutes gives h=2, mm=5, which is "2小时5分钟前".
    val m = (diffMs.coerceAtLeast(0L)) / 60_000
    if (m < 1L) {
        return "刚刚"
    }
    if (m < 60L) {
        return "${m}分钟前"
    }
    if (m < 1440L) {
        val h = m / 60
        val mm = m % 60
        return if (mm == 0L) "${h}小时前" else "${h}小时${mm}分钟前"
    }
    // 1440 minutes is one day, so 3000 minutes gives 2 days and the remainder is dropped.
    val d = m / 1440
    return "${d}天前"
}

/** 绝对时间：`yyyy-MM-dd HH:mm`。 */
fun formatTaskAbsoluteTime(raw: String): String {
    val at = raw.trim().takeIf { it.isNotEmpty() }?.let { runCatching { OffsetDateTime.parse(it) }.getOrNull() }
    return at?.format(taskDateTimeFormatter) ?: "—"
}

/** 「下次执行」：服务端无有效 next_run_at 时显示 —，避免出现 0001 年。 */
fun formatTaskNextRunLine(raw: String): String {
    if (raw.isBlank()) {
        return "—"
    }
    val at = raw.trim().takeIf { it.isNotEmpty() }?.let { runCatching { OffsetDateTime.parse(it) }.getOrNull() }
    if (at == null) {
        return "—"
    }
    // Years before 2001 are treated as placeholder values such as 0001-01-01, not real schedules.
    if (at.year < 2001) {
        return "—"
    }
    return at.format(taskDateTimeFormatter)
}

/** 「最近执行」：无有效时间 → 尚未执行，避免显示 0001-01-01。 */
fun formatTaskLastRunLine(raw: String): String {
    if (raw.isBlank()) {
        return "尚未执行"
    }
    // Values at or before the epoch are rejected before the year check, which is applied to the
    // parsed offset time.
    val ms = parseServerTimestampToMillis(raw) ?: return "尚未执行"
    if (ms <= 0L) {
        return "尚未执行"
    }
    val at = raw.trim().takeIf { it.isNotEmpty() }?.let { runCatching { OffsetDateTime.parse(it) }.getOrNull() }
    if (at == null) {
        return "尚未执行"
    }
    if (at.year < 2001) {
        return "尚未执行"
    }
    return at.format(taskDateTimeFormatter)
}

/**
 * 下次执行：服务端 next_run_at 有效则优先；否则按 6 段 cron 在 Asia/Shanghai 时区计算下一触发，
 * 一次性任务（`once`）显示 —。
 */
fun formatTaskNextRunDisplay(task: TaskDefinitionDto, nowMillis: Long = System.currentTimeMillis()): String {
    // Any result other than "—" means the server's next_run_at passed parsing and the year check,
    // so it wins over cron computation.
    val server = formatTaskNextRunLine(task.nextRunAt)
    if (server != "—") {
        return server
    }
    val sc = task.scenario.trim().lowercase()
    if (sc == "once") {
        return "—"
    }
    val iso = computeNextCronFireIso(task.cronExpr, nowMillis) ?: return "—"
    // The ISO string is parsed again only so it is formatted with the same pattern as server
    // times.
    return runCatching { OffsetDateTime.parse(iso) }.getOrNull()?.format(taskDateTimeFormatter) ?: "—"
}

/**
 * 计算 6 段 cron（秒 分 时 日 月 周）在 Asia/Shanghai 时区的下一触发时间；
 * 仅支持日、月均为 `*`，周为 `*` 或单个数字。
 */
fun computeNextCronFireIso(expr: String, afterUtcMillis: Long): String? {
    val parts = expr.trim().split(Regex("\\s+"))
    if (parts.size != 6) {
        return null
    }
    // Fields are read positionally and passed to nextDailyFireAfter as hour=parts[2],
    // minute=parts[1], second=parts[0].
    val mi = parts[0].toIntOrNull() ?: return null
    val hh = parts[1].toIntOrNull() ?: return null
    val rh = parts[2].toIntOrNull() ?: return null
    val dom = parts[3]
    val mo = parts[4]
    val dow = parts[5]
    if (dom != "*" || mo != "*") {
        return null
    }
    val afterZ = Instant.ofEpochMilli(afterUtcMillis).atZone(shanghaiZone)
    val next =
        when {
            dow == "*" -> nextDailyFireAfter(afterZ, rh, hh, mi)
            // A numeric day of week is mapped through cronDowToDayOfWeek; values outside 0..7 make
            // the whole result null.
            dow.all { it.isDigit() } -> {
                val d = cronDowToDayOfWeek(dow.toInt()) ?: return null
                nextWeeklyFireAfter(afterZ, rh, hh, mi, d) ?: return null
            }
            else -> return null
        }
    return next.toOffsetDateTime().toString()
}

/**
 * Follows the cron convention where both 0 and 7 mean Sunday.
 */
private fun cronDowToDayOfWeek(dow: Int): java.time.DayOfWeek? =
    when (dow) {
        0, 7 -> java.time.DayOfWeek.SUNDAY
        1 -> java.time.DayOfWeek.MONDAY
        2 -> java.time.DayOfWeek.TUESDAY
        3 -> java.time.DayOfWeek.WEDNESDAY
        4 -> java.time.DayOfWeek.THURSDAY
        5 -> java.time.DayOfWeek.FRIDAY
        6 -> java.time.DayOfWeek.SATURDAY
        else -> null
    }

/**
 * For example, with afterZ at 10:00 and a fire time of 09:30, today's candidate is not after
 * afterZ, so the next day at 09:30 is returned; an exactly equal time also moves to the next day.
 */
private fun nextDailyFireAfter(afterZ: ZonedDateTime, hh: Int, mm: Int, ss: Int): ZonedDateTime {
    val day = afterZ.toLocalDate()
    val first = day.atTime(hh, mm, ss).atZone(shanghaiZone)
    if (first.isAfter(afterZ)) {
        return first
    }
    return first.plusDays(1)
}

private fun nextWeeklyFireAfter(
    afterZ: ZonedDateTime,
    hh: Int,
    mm: Int,
    ss: Int,
    targetDow: java.time.DayOfWeek,
): ZonedDateTime? {
    val startDay = afterZ.toLocalDate()
    // Fifteen days cover the target weekday at least twice, so a passed occurrence today still
    // leaves a later one inside the loop.
    repeat(15) { i ->
        val d = startDay.plusDays(i.toLong())
        if (d.dayOfWeek != targetDow) {
            return@repeat
        }
        val cand = d.atTime(hh, mm, ss).atZone(shanghaiZone)
        if (cand.isAfter(afterZ)) {
            return cand
        }
    }
    return null
}

/** 卡片紧凑时间 `MM-dd HH:mm`。 */
fun formatTaskCompactTime(raw: String): String {
    val at = raw.trim().takeIf { it.isNotEmpty() }?.let { runCatching { OffsetDateTime.parse(it) }.getOrNull() }
    return at?.format(taskDateFormatter) ?: "—"
}

/**
 * Matching lowercases but does not trim; any unknown non-blank status is shown unchanged.
 */
fun taskStatusLabel(status: String): String = when (status.lowercase()) {
    "active" -> "生效中"
    "paused" -> "已暂停"
    "archived" -> "已取消"
    "queued" -> "排队中"
    "running" -> "运行中"
    "success", "succeeded", "ok" -> "成功"
    "failed", "error" -> "失败"
    "canceled", "cancelled" -> "已取消"
    "completed" -> "已完成"
    else -> status.ifBlank { "未知状态" }
}

/** 周期标签：手动 / 一次性 / cron 可读文本。 */
fun buildTaskSchedulePeriodLabel(task: TaskDefinitionDto): String {
    if (task.triggerType.equals("manual", ignoreCase = true)) {
        return "手动"
    }
    val sc = task.scenario.trim().lowercase()
    if (sc == "once") {
        return "一次性"
    }
    val human = buildCronHumanText(task.cronExpr)
    // Falls back to the raw cron text, then to "定时" when no cron is set.
    return human ?: task.cronExpr.trim().ifEmpty { null } ?: "定时"
}

/**
 * 调度摘要：一次性/周期性/到期时间/状态。
 */
fun buildTaskScheduleSummary(task: TaskDefinitionDto): String {
    val scenario = task.scenario.trim().lowercase()
    val cron = task.cronExpr.trim()
    val nextRunAt = task.nextRunAt.trim()
    val status = task.status.trim().lowercase()

    if (task.triggerType.equals("manual", ignoreCase = true)) {
        return "手动触发"
    }

    if (scenario == "once") {
        // A one-off task with a valid future-style due time shows that time; otherwise completion
        // status, then cron text, decide the label.
        if (formatTaskNextRunLine(nextRunAt) != "—") {
            return "一次性 · 到期于 ${formatTaskCompactTime(nextRunAt)}"
        }
        if (status == "completed") {
            return "一次性 · 已执行"
        }
        return if (cron.isNotBlank()) "一次性 · ${buildCronHumanText(cron) ?: cron}" else "一次性"
    }

    val human = buildCronHumanText(cron)
    return human ?: run {
        if (cron.isNotBlank()) {
            cron
        } else {
            "定时"
        }
    }
}

fun buildTaskRunMeta(item: TaskTimelineItemDto): String {
    val run = item.run
    val endAt = when {
        // A finish time takes precedence over a start time; an unparseable value formats to "—"
        // and so gives "暂无时间".
        !run?.finishedAt.isNullOrBlank() -> formatTaskCompactTime(run?.finishedAt ?: "")
        !run?.startedAt.isNullOrBlank() -> formatTaskCompactTime(run?.startedAt ?: "")
        else -> null
    }
    return if (endAt.isNullOrBlank() || endAt == "—") {
        "暂无时间"
    } else {
        "完成于 $endAt"
    }
}

fun TaskRunDto?.userDeliverableText(): String {
    if (this == null) {
        return ""
    }
    // Deliverable text takes precedence; a blank deliverable falls back to the summary.
    return deliverable.trim().ifEmpty { summary.trim() }
}

fun TaskRunDetailDto.userDeliverableText(): String {
    return deliverable.trim().ifEmpty { summary.trim() }
}

/** 摘要优先使用交付内容，其次为执行目标。 */
fun buildTaskRunSummary(item: TaskTimelineItemDto): String {
    val run = item.run
    // Order is deliverable, then summary, then the run goal; Markdown is stripped before the
    // placeholder check so text made only of markup still yields the placeholder.
    val raw = run.userDeliverableText().ifBlank {
        run?.goal?.ifBlank { "" } ?: ""
    }
    val text = ncMarkdownToPlainTextPreview(raw)
    return text.ifBlank { "本次执行暂无摘要" }
}

fun buildTaskStepSummary(step: Map<String, Any?>): String {
    val label = step["description"]?.toString()?.trim().orEmpty()
    val status = taskStatusLabel(step["status"]?.toString().orEmpty())
    // Duration is integer seconds, so 2500 ms shows " · 2s" and 999 ms shows " · 0s"; zero,
    // negative or non-numeric values add nothing.
    val duration = step["durationMs"]?.toString()?.toLongOrNull()?.takeIf { it > 0L }?.let { " · ${it / 1000}s" }.orEmpty()
    return listOf(label.ifBlank { "步骤详情" }, "$status$duration")
        .filter { it.isNotBlank() }
        .joinToString(" · ")
}

fun buildTaskArtifactSummary(artifact: Map<String, Any?>): String {
    val title = artifact["title"]?.toString()?.trim().orEmpty()
    val type = artifact["type"]?.toString()?.trim().orEmpty()
    val key = artifact["key"]?.toString()?.trim().orEmpty()
    // Title first, then type, then key, then the generic "执行产物".
    return title.ifBlank { listOf(type, key).firstOrNull { it.isNotBlank() } ?: "执行产物" }
}

/**
 * 支持简单 6-段 cron (sec min hour day month dow)，其他表达式交给原文。
 */
fun buildCronHumanText(expr: String): String? {
    val parts = expr.trim().split(Regex("\\s+"))
    if (parts.size != 6) {
        return null
    }
    val minute = parts[1]
    val hour = parts[2]
    val dayOfMonth = parts[3]
    val month = parts[4]
    val dow = parts[5]

    if (!isNumericToken(minute) || !isNumericToken(hour)) {
        return null
    }
    // Both fields are zero-padded to two digits, so "0 30 9 * * *" yields "每天 09:30".
    val timeText = "${hour.padStart(2)}:${minute.padStart(2)}"
    if (dayOfMonth == "*" && month == "*" && dow == "*") {
        return "每天 $timeText"
    }
    if (dayOfMonth == "*" && month == "*" && isNumericToken(dow)) {
        val week = dow.toIntOrNull()?.let { weekLabel(it) }.orEmpty()
        // Day 1 gives "每周一 09:30"; if no weekday label is produced, the extra space is dropped by
        // falling back to "每周 $timeText".
        return "每周${week} $timeText".takeUnless { it.contains("每周 ") } ?: "每周 $timeText"
    }
    if (isNumericToken(dayOfMonth) && month == "*" && dow == "*") {
        return "每月${dayOfMonth.toInt()}日 $timeText"
    }
    if (isNumericToken(dayOfMonth) && isNumericToken(month) && dow == "*") {
        return "${month.toInt()}月${dayOfMonth.toInt()}日 $timeText"
    }
    return null
}

/**
 * Returns true for an empty string, since all() holds on no characters.
 */
private fun isNumericToken(value: String): Boolean = value.all { it.isDigit() }

/**
 * A file-level extension takes precedence over the standard library's padStart, so calls here pad
 * with '0' instead of spaces.
 */
private fun String.padStart(targetLength: Int): String = padStart(targetLength, '0')

/**
 * Numbers outside 0..7 are shown as their digits.
 */
private fun weekLabel(day: Int): String = when (day) {
    0, 7 -> "日"
    1 -> "一"
    2 -> "二"
    3 -> "三"
    4 -> "四"
    5 -> "五"
    6 -> "六"
    else -> day.toString()
}
