package com.belleria.app.repo

import com.belleria.core.network.generated.agent.api.ApisV0DigitalProfileApi
import java.time.LocalDate
import java.time.LocalTime
import java.time.YearMonth
import java.time.temporal.ChronoUnit

class DigitalProfileRepository(
    private val api: ApisV0DigitalProfileApi
) {
    /**
     * 读取 digital profile 的 display 接口；404 时返回 null。
     */
    suspend fun loadDisplayProfile(): Result<MemoryDisplayProfile?> = runCatching {
        // A 404 is checked before ensureSuccess, so a missing profile gives a successful null
        // instead of a failure.
        val response = api.getDigitalProfileDisplay()
        if (response.code() == 404) {
            return@runCatching null
        }
        ensureSuccess(response, "get-display")
        val body = response.body() ?: error("get-display body is empty")
        body.row.displayPayload.displayPayloadToProfile()
    }

    /**
     * 加载 distill-events 最新的 `limit` 条记录（limit <= 0 时按 10 条）。
     */
    suspend fun loadLatestDistillEvents(limit: Int = 10): Result<List<MemoryRecentEvent>> = runCatching {
        // A zero or negative limit falls back to 10, so a non-positive limit is never sent.
        val safeLimit = if (limit <= 0) 10 else limit
        val response = api.listDigitalProfileDistillEvents(
            beforeCompletedAt = null,
            offset = 0,
            limit = safeLimit,
            afterCompletedAt = null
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
        // Both bounds are midnight in SHANGHAI. For a 30-day month, after is day 1 at 00:00 and
        // before is day 30 at 00:00, not the end of day 30.
        val beforeShanghai = month.atEndOfMonth().atStartOfDay(SHANGHAI)

        // Truncating keeps the sent timestamps at whole seconds.
        val after = afterShanghai.toOffsetDateTime().truncatedTo(ChronoUnit.SECONDS)
        val before = beforeShanghai.toOffsetDateTime().truncatedTo(ChronoUnit.SECONDS)
        val response = api.listDigitalProfileDistillEventDailyCounts(
            before = before,
            after = after
        )
        ensureSuccess(response, "daily-counts")
        val body = response.body() ?: error("daily-counts body is empty")
        // If a day appears twice, the later entry's count wins.
        val mapped = body.data.associate { day -> day.toLocalDate() to day.count }
        // monthTotal is the server's total, not a sum of the daily counts.
        DistillDailyCountsResult(countsByDay = mapped, monthTotal = body.total)
    }

    /**
     * 加载某个自然日内的蒸馏事件（按 Asia/Shanghai 的 00:00:00 ~ 23:59:59）。
     */
    suspend fun loadEventsForDay(date: LocalDate): Result<List<DistillTimelineItem>> = runCatching {
        val afterShanghai = date.atStartOfDay(SHANGHAI)
        val beforeShanghaiInclusive = date.atTime(LocalTime.of(23, 59, 59)).atZone(SHANGHAI)

        val afterOffset = afterShanghai.toOffsetDateTime().truncatedTo(ChronoUnit.SECONDS)
        val beforeOffset = beforeShanghaiInclusive.toOffsetDateTime().truncatedTo(ChronoUnit.SECONDS)

        // Only one page of at most 200 events from offset 0 is requested, so later events in the
        // day are not fetched.
        val response = api.listDigitalProfileDistillEvents(
            beforeCompletedAt = beforeOffset,
            offset = 0,
            limit = 200,
            afterCompletedAt = afterOffset
        )
        ensureSuccess(response, "distill-events")
        val body = response.body() ?: error("distill-events body is empty")
        // The day timeline sorts ascending by completion time, while the month lists sort
        // descending.
        val mapped = body.data
            .sortedBy { it.completedAt }
            .map { it.toTimelineItem() }
        mapped
    }

    /**
     * 聚合「基准月 + 下一自然月」两个整月的蒸馏日级计数。
     */
    suspend fun loadDailyCountsForTwoMonthWindow(month: YearMonth): Result<DistillDailyCountsResult> = runCatching {
        // getOrThrow rethrows inside runCatching, so a failure in either month fails the whole
        // result. The second month is not requested if the first fails.
        val first = loadDailyCountsForMonth(month).getOrThrow()
        val second = loadDailyCountsForMonth(month.plusMonths(1)).getOrThrow()
        // On equal day keys, the second month's entry replaces the first.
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

        // This is capped at 1000 events from offset 0, so a busier window is cut off.
        val response = api.listDigitalProfileDistillEvents(
            beforeCompletedAt = beforeOffset,
            offset = 0,
            limit = 1000,
            afterCompletedAt = afterOffset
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
        val beforeShanghaiInclusive = month.plusMonths(1).atEndOfMonth().atTime(LocalTime.of(23, 59, 59)).atZone(SHANGHAI)

        val afterOffset = afterShanghai.toOffsetDateTime().truncatedTo(ChronoUnit.SECONDS)
        val beforeOffset = beforeShanghaiInclusive.toOffsetDateTime().truncatedTo(ChronoUnit.SECONDS)

        val response = api.listDigitalProfileDistillEvents(
            beforeCompletedAt = beforeOffset,
            offset = 0,
            limit = 1000,
            afterCompletedAt = afterOffset
        )
        ensureSuccess(response, "distill-events-two-month")
        val body = response.body() ?: error("distill-events-two-month body is empty")
        val mapped = body.data
            .sortedByDescending { it.completedAt }
            .map { it.toTimelineItemForMonthList() }
        mapped
    }
}
