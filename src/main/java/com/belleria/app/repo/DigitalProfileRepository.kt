/*
 * Fetches a digital profile's display data and its distill events through the generated API
 * client, then turns them into UI models. Each repository method builds a request, passes the
 * response to ensureSuccess, reads the body and maps it with the top-level helpers. Any exception
 * thrown along the way is caught by runCatching and returned as a failed Result. Day boundaries,
 * day keys and relative labels are all computed in Asia/Shanghai time, so one instant maps to the
 * same calendar day whatever the device's zone is. The display payload is checked strictly against
 * one schema version and a fixed set of seven dimension keys.
 */
package com.belleria.app.repo

import android.util.Log
import com.belleria.core.network.generated.agent.api.ApisV0DigitalProfileApi
import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsDigitalAgentProfileDistillEvent
import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceDigitalProfileDistillDistillEventDailyCount
import java.time.LocalDate
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import retrofit2.Response

private const val TAG = "DigitalProfileRepo"
/**
 * displayPayloadToProfile accepts a payload only when schema_version converts to exactly this
 * integer.
 */
private const val PASS_D_DISPLAY_SCHEMA_VERSION = 1
/**
 * Every request boundary, day key and relative label in this file is computed in this zone rather
 * than the device's default zone.
 */
internal val SHANGHAI: ZoneId = ZoneId.of("Asia/Shanghai")

/**
 * The exact set of dimension keys a display payload must contain: every key must appear once, and
 * no other key is allowed.
 */
private val CANONICAL_PROFILE_DIMENSION_KEYS: Set<String> = setOf(
    "identity_card",
    "mental_models",
    "heuristics",
    "expression_dna",
    "values_antipatterns",
    "intellectual_lineage",
    "honesty_boundary",
)

/**
 * Holds a label for every canonical key, so getValue on an already validated key finds an entry.
 */
private val PROFILE_DIMENSION_KEY_LABEL = mapOf(
    "identity_card" to "身份与背景",
    "mental_models" to "思维模型",
    "heuristics" to "决策启发",
    "expression_dna" to "表达习惯",
    "values_antipatterns" to "价值观与雷区",
    "intellectual_lineage" to "知识谱系",
    "honesty_boundary" to "诚实与边界",
)

/**
 * Renders the month and day without leading zeros, using CHINA locale symbols.
 */
private val MONTH_DAY_FORMATTER = DateTimeFormatter.ofPattern("M月d日", java.util.Locale.CHINA)
private val FUTURE_OR_PAST_ABSOLUTE = DateTimeFormatter.ofPattern("M月d日 HH:mm", java.util.Locale.CHINA)
/**
 * Uses 24-hour time, which labels events that happened today.
 */
private val TIME_FORMATTER = DateTimeFormatter.ofPattern("HH:mm")

/**
 * The day parts and the relative label come from the same Shanghai-zoned instant. An event
 * completed late in the UTC evening can therefore fall on the next day's key.
 */
internal fun GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsDigitalAgentProfileDistillEvent.toTimelineItem(): DistillTimelineItem {
    val timePart = formatRelativeShanghai(completedAt)
    val (yyyyMmDd, monthNum, dayNum) = completedAtToDayParts(completedAt)
    return DistillTimelineItem(
        dayKey = yyyyMmDd,
        dayOfMonth = dayNum,
        monthValue = monthNum,
        timeLabel = timePart,
        headline = headline,
        sourceTags = corpusProvenanceToTags(corpusProvenance),
    )
}

/** 月度时间轴列表：与 [toTimelineItem] 一致 */
internal fun GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsDigitalAgentProfileDistillEvent.toTimelineItemForMonthList(): DistillTimelineItem {
    val timePart = formatRelativeShanghai(completedAt)
    val (yyyyMmDd, monthNum, dayNum) = completedAtToDayParts(completedAt)
    return DistillTimelineItem(
        dayKey = yyyyMmDd,
        dayOfMonth = dayNum,
        monthValue = monthNum,
        timeLabel = timePart,
        headline = headline,
        sourceTags = corpusProvenanceToTags(corpusProvenance),
    )
}

/** 按上海时区换算为本地日期 */
internal fun GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceDigitalProfileDistillDistillEventDailyCount.toLocalDate(): LocalDate =
    date.atZoneSameInstant(SHANGHAI).toLocalDate()

/**
 * The date label is an absolute month-day in Shanghai, unlike the relative label used for timeline
 * items.
 */
internal fun GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsDigitalAgentProfileDistillEvent.toMemoryRecentEvent(): MemoryRecentEvent {
    val month = formatMonthDayShanghai(completedAt)
    val summaryLead = summaryLeadOrEmpty(deltaPayload)
    return MemoryRecentEvent(dateLabel = month, title = headline, body = summaryLead)
}

private fun formatMonthDayShanghai(time: OffsetDateTime): String {
    val zdt = time.atZoneSameInstant(SHANGHAI)
    return MONTH_DAY_FORMATTER.format(zdt)
}

/**
 * A missing or null summary_lead yields an empty body. Any non-string value throws, and the
 * exception fails the whole Result of the calling load.
 */
private fun summaryLeadOrEmpty(payload: Map<String, Any?>): String {
    val value = payload["summary_lead"] ?: return ""
    val text = value as? String
        ?: throw IllegalStateException("deltaPayload.summary_lead 类型错误，期望字符串，实际: ${value::class.simpleName}")
    return text.trim()
}

/**
 * Compares Shanghai calendar days, not elapsed hours. An event at 23:50 yesterday reads as 昨天 even
 * when it happened ten minutes ago.
 */
private fun formatRelativeShanghai(time: OffsetDateTime): String {
    val zdt = time.atZoneSameInstant(SHANGHAI)
    val eventDate = zdt.toLocalDate()
    val eventTime = zdt.toLocalTime()
    val today = LocalDate.now(SHANGHAI)
    val days = ChronoUnit.DAYS.between(eventDate, today)
    // A negative count means the event date is after today in Shanghai. Such events get an
    // absolute month-day time label instead of a relative one.
    if (days < 0) {
        return if (eventDate == today) {
            TIME_FORMATTER.format(eventTime)
        } else {
            FUTURE_OR_PAST_ABSOLUTE.format(zdt)
        }
    }
    if (eventDate == today) {
        return TIME_FORMATTER.format(eventTime)
    }
    if (days == 1L) {
        return "昨天"
    }
    if (days in 2..7) {
        return "${days}天前"
    }
    // Whole weeks, rounded down: 10 days gives 10/7 = 1, shown as 1周前; 30 days gives 4周前.
    if (days in 8..30) {
        val w = (days / 7L).toInt().coerceAtLeast(1)
        return "${w}周前"
    }
    // Only spans of more than 30 days reach this point. Years are checked before months, so 400
    // days shows as 1年前, not as a month count.
    val y = ChronoUnit.YEARS.between(eventDate, today)
    if (y >= 1) {
        return "${y}年前"
    }
    val months = ChronoUnit.MONTHS.between(eventDate, today)
    if (months >= 1) {
        return "${months}月前"
    }
    // Week label for any span over 30 days that counts as neither a whole year nor a whole month.
    val w = (days / 7L).toInt().coerceAtLeast(1)
    return "${w}周前"
}

private fun completedAtToDayParts(time: OffsetDateTime): Triple<String, Int, Int> {
    val date = time.atZoneSameInstant(SHANGHAI).toLocalDate()
    // Locale.US keeps the digits ASCII, so the key sorts and compares as a plain yyyy-MM-dd
    // string.
    val yyyyMmDd = String.format(java.util.Locale.US, "%04d-%02d-%02d", date.year, date.monthValue, date.dayOfMonth)
    return Triple(yyyyMmDd, date.monthValue, date.dayOfMonth)
}

/**
 * A non-blank merged_source_label takes precedence. Otherwise merged_source is mapped to a label:
 * IM_HISTORY becomes IM 会话历史, UNKNOWN maps to blank and is filtered out to an empty list. Values
 * that are not strings are treated as absent.
 */
private fun corpusProvenanceToTags(map: Map<String, Any?>): List<String> {
    val labelTag = (map["merged_source_label"] as? String)?.trim()?.takeIf { it.isNotEmpty() }
    if (labelTag != null) {
        return listOf(labelTag)
    }
    val code = (map["merged_source"] as? String)?.trim()?.takeIf { it.isNotEmpty() } ?: return emptyList()
    return listOf(mergedSourceCodeToLabel(code)).filter { it.isNotEmpty() }
}

/**
 * Codes not listed here pass through unchanged as their own tag text.
 */
private fun mergedSourceCodeToLabel(code: String): String = when (code) {
    "", "UNKNOWN" -> ""
    "USER_ACTIVITY" -> "用户动态"
    "IM_HISTORY" -> "IM 会话历史"
    "IM_AND_USER_ACTIVITY" -> "IM 会话与用户动态"
    "INCREMENTAL_PUSH" -> "用户互动"
    else -> code
}

/**
 * Reading the error body is wrapped so that a failed read only leaves the preview empty. The body
 * is cut to 400 characters, and the log line matches the exception message.
 */
internal fun ensureSuccess(response: Response<*>, action: String) {
    if (response.isSuccessful) {
        return
    }
    val bodyPreview = runCatching { response.errorBody()?.string() ?: "" }.getOrDefault("")
    val msg = buildString {
        append("digital_profile ").append(action).append(" http ").append(response.code())
        if (bodyPreview.isNotBlank()) {
            append(" body=").append(bodyPreview.take(400))
        }
    }
    Log.w(TAG, msg)
    throw IllegalStateException(msg)
}

/**
 * Checks run in order: schema version, tagline, dimension count, then for each entry its type,
 * key, one_liner, duplicate key and canonical key. The first failure throws with the offending
 * index or key.
 */
internal fun displayPayloadToProfile(payload: Map<String, Any?>): MemoryDisplayProfile {
    // Any Number type is accepted, so a JSON value parsed as 1.0 converts to 1 and passes.
    val sv = payload["schema_version"] as? Number
        ?: throw IllegalStateException("displayPayload.schema_version 类型错误或缺失，期望数字")
    if (sv.toInt() != PASS_D_DISPLAY_SCHEMA_VERSION) {
        throw IllegalStateException("不支持的 displayPayload schema_version: ${sv.toInt()}")
    }
    val tagline = (payload["tagline"] as? String)?.trim().orEmpty()
    if (tagline.isEmpty()) {
        throw IllegalStateException("displayPayload.tagline 为空或缺失")
    }
    val rawDims = payload["dimensions"] as? List<*>
        ?: throw IllegalStateException("displayPayload.dimensions 类型错误或缺失，期望数组")
    // Checking the count first rejects a payload with too few or too many entries before any entry
    // is read.
    if (rawDims.size != CANONICAL_PROFILE_DIMENSION_KEYS.size) {
        throw IllegalStateException(
            "displayPayload.dimensions 条数须为 ${CANONICAL_PROFILE_DIMENSION_KEYS.size}，实际为 ${rawDims.size}",
        )
    }
    val dimensions = mutableListOf<MemoryDimensionItem>()
    val seen = mutableSetOf<String>()
    rawDims.forEachIndexed { index, any ->
        val map = any as? Map<*, *>
            ?: throw IllegalStateException("displayPayload.dimensions[$index] 类型错误，期望对象")
        val key = map["key"] as? String
            ?: throw IllegalStateException("displayPayload.dimensions[$index].key 类型错误或缺失")
        val oneLiner = map["one_liner"] as? String
            ?: throw IllegalStateException("displayPayload.dimensions[$index].one_liner 类型错误或缺失")
        if (oneLiner.isBlank()) {
            throw IllegalStateException("displayPayload.dimensions[$index].one_liner 为空")
        }
        // The duplicate check runs before the canonical check, so a repeated unknown key is
        // reported as a duplicate.
        if (key in seen) {
            throw IllegalStateException("displayPayload.dimensions 存在重复 key: $key")
        }
        seen.add(key)
        if (key !in CANONICAL_PROFILE_DIMENSION_KEYS) {
            throw IllegalStateException("displayPayload.dimensions[$index].key 非法: $key")
        }
        val label = PROFILE_DIMENSION_KEY_LABEL.getValue(key)
        // Dimensions keep the payload's order, not the order of the canonical set.
        dimensions.add(MemoryDimensionItem(id = key, label = label, oneLiner = oneLiner))
    }
    // Together with the count and duplicate checks, this confirms the keys seen equal exactly the
    // canonical set.
    if (seen != CANONICAL_PROFILE_DIMENSION_KEYS) {
        throw IllegalStateException(
            "displayPayload.dimensions 须恰好覆盖 ${CANONICAL_PROFILE_DIMENSION_KEYS.size} 个标准 key，实际为 $seen",
        )
    }
    return MemoryDisplayProfile(tagline = tagline, dimensions = dimensions)
}

class DigitalProfileRepository(
    private val api: ApisV0DigitalProfileApi
) {
    /**
     * 读取 digital profile 的 display 接口；404 时返回 null。
     */
    suspend fun loadDisplayProfile(): Result<MemoryDisplayProfile?> = runCatching {
        val response = api.getDigitalProfileDisplay()
        // Checked before ensureSuccess, which would otherwise turn the 404 into an exception. A
        // missing profile thus becomes a successful null.
        if (response.code() == 404) {
            return@runCatching null
        }
        ensureSuccess(response, "get-display")
        val body = response.body() ?: error("get-display body is empty")
        // Validation errors from displayPayloadToProfile surface as a failed Result, not as null.
        displayPayloadToProfile(body.row.displayPayload)
    }

    /**
     * 加载 distill-events 最新的 `limit` 条记录（limit <= 0 时按 10 条）。
     */
    suspend fun loadLatestDistillEvents(limit: Int = 10): Result<List<MemoryRecentEvent>> = runCatching {
        val safeLimit = if (limit <= 0) 10 else limit
        // No time bounds are sent, so the result is the first page, in the order the server
        // returns it. Nothing is sorted here.
        val response = api.listDigitalProfileDistillEvents(
            endAt = null,
            offset = 0,
            size = safeLimit,
            startAt = null
        )
        ensureSuccess(response, "distill-events-latest")

        val body = response.body() ?: error("distill-events body is empty")
        body.data.map { details -> details.toMemoryRecentEvent() }
    }

    /**
     * 聚合指定月份的蒸馏事件（按 Asia/Shanghai 某日的 00:00:00 时刻的时间区间）。
     * - after: 当月第一天
     * - before: 当月最后一天
     */
    suspend fun loadDailyCountsForMonth(month: YearMonth): Result<DistillDailyCountsResult> = runCatching {
        val afterShanghai = month.atDay(1).atStartOfDay(SHANGHAI)
        // The end bound is the start of the month's last day, not its end. For a 31-day month it
        // is day 31 at 00:00+08:00, unlike the 23:59:59 bounds of the event queries.
        val beforeShanghai = month.atEndOfMonth().atStartOfDay(SHANGHAI)

        val after = afterShanghai.toOffsetDateTime().truncatedTo(ChronoUnit.SECONDS)
        val before = beforeShanghai.toOffsetDateTime().truncatedTo(ChronoUnit.SECONDS)
        val response = api.listDigitalProfileDistillEventDailyCounts(
            endDate = before,
            startDate = after
        )
        ensureSuccess(response, "daily-counts")
        val body = response.body() ?: error("daily-counts body is empty")
        // Each count is keyed by its Shanghai local date. If two entries fall on the same date,
        // associate keeps the later one.
        val mapped = body.data.associate { day -> day.toLocalDate() to day.count }
        DistillDailyCountsResult(countsByDay = mapped, monthTotal = body.total)
    }

    /**
     * 加载某个自然日内的蒸馏事件（按 Asia/Shanghai 的 00:00:00 ~ 23:59:59）。
     */
    suspend fun loadEventsForDay(date: LocalDate): Result<List<DistillTimelineItem>> = runCatching {
        val afterShanghai = date.atStartOfDay(SHANGHAI)
        // The inclusive end is 23:59:59 local time. Together with the start, it covers one
        // Shanghai calendar day at second precision.
        val beforeShanghaiInclusive = date.atTime(LocalTime.of(23, 59, 59)).atZone(SHANGHAI)

        val afterOffset = afterShanghai.toOffsetDateTime().truncatedTo(ChronoUnit.SECONDS)
        val beforeOffset = beforeShanghaiInclusive.toOffsetDateTime().truncatedTo(ChronoUnit.SECONDS)

        val response = api.listDigitalProfileDistillEvents(
            endAt = beforeOffset,
            offset = 0,
            size = 200,
            startAt = afterOffset
        )
        ensureSuccess(response, "distill-events")
        val body = response.body() ?: error("distill-events body is empty")
        val mapped = body.data
            .sortedBy { it.completedAt }
            .map { it.toTimelineItem() }
        mapped
    }

    /**
     * 聚合「基准月 + 下一自然月」两个整月的蒸馏日级计数。
     */
    suspend fun loadDailyCountsForTwoMonthWindow(month: YearMonth): Result<DistillDailyCountsResult> = runCatching {
        // The two months are fetched one after the other. getOrThrow rethrows the first failure,
        // so the outer runCatching fails the whole window.
        val first = loadDailyCountsForMonth(month).getOrThrow()
        val second = loadDailyCountsForMonth(month.plusMonths(1)).getOrThrow()
        DistillDailyCountsResult(
            countsByDay = first.countsByDay + second.countsByDay,
            monthTotal = first.monthTotal + second.monthTotal
        )
    }

    /**
     * 加载某个自然月内的蒸馏事件。
     */
    suspend fun loadEventsForMonth(month: YearMonth): Result<List<DistillTimelineItem>> = runCatching {
        val afterShanghai = month.atDay(1).atStartOfDay(SHANGHAI)
        val beforeShanghaiInclusive = month.atEndOfMonth().atTime(LocalTime.of(23, 59, 59)).atZone(SHANGHAI)

        val afterOffset = afterShanghai.toOffsetDateTime().truncatedTo(ChronoUnit.SECONDS)
        val beforeOffset = beforeShanghaiInclusive.toOffsetDateTime().truncatedTo(ChronoUnit.SECONDS)

        val response = api.listDigitalProfileDistillEvents(
            endAt = beforeOffset,
            offset = 0,
            size = 1000,
            startAt = afterOffset
        )
        ensureSuccess(response, "distill-events-month")
        val body = response.body() ?: error("distill-events-month body is empty")
        val mapped = body.data
            .sortedByDescending { it.completedAt }
            .map { it.toTimelineItemForMonthList() }
        mapped
    }

    /**
     * 加载「基准月 + 下一自然月」连续两个整月的蒸馏事件（区间：当月 1 日 00:00 ～ 次月月末 23:59:59）。
     */
    suspend fun loadEventsForTwoMonthWindow(month: YearMonth): Result<List<DistillTimelineItem>> = runCatching {
        val afterShanghai = month.atDay(1).atStartOfDay(SHANGHAI)
        // The end is the last day of the following month. Both months come back in one request,
        // unlike the two separate count requests.
        val beforeShanghaiInclusive = month.plusMonths(1).atEndOfMonth().atTime(LocalTime.of(23, 59, 59)).atZone(SHANGHAI)

        val afterOffset = afterShanghai.toOffsetDateTime().truncatedTo(ChronoUnit.SECONDS)
        val beforeOffset = beforeShanghaiInclusive.toOffsetDateTime().truncatedTo(ChronoUnit.SECONDS)

        val response = api.listDigitalProfileDistillEvents(
            endAt = beforeOffset,
            offset = 0,
            size = 1000,
            startAt = afterOffset
        )
        ensureSuccess(response, "distill-events-two-month")
        val body = response.body() ?: error("distill-events-two-month body is empty")
        val mapped = body.data
            .sortedByDescending { it.completedAt }
            .map { it.toTimelineItemForMonthList() }
        mapped
    }
}
