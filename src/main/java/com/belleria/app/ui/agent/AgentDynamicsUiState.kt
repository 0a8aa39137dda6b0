/*
 * Holds the screen state for agent activity: the first month of the window, per-day event counts,
 * a month timeline and the selected day's timeline, each with its own loading flag, plus one error
 * message. The companion factory builds an empty, idle state anchored at the current month.
 */
package com.belleria.app.ui.agent

import com.belleria.app.repo.DistillTimelineItem
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId

data class AgentDynamicsUiState(
    val windowStart: YearMonth,
    val countsByDay: Map<LocalDate, Int>,
    val monthEventTotal: Int,
    val monthTimeline: List<DistillTimelineItem>,
    val heatmapSelectedDay: LocalDate?,
    val dayTimeline: List<DistillTimelineItem>,
    val isCalendarLoading: Boolean,
    val isMonthTimelineLoading: Boolean,
    val isDayTimelineLoading: Boolean,
    val error: String?,
) {
    companion object {
        fun initial(zone: ZoneId): AgentDynamicsUiState {
            // The month comes from today's date in the given zone, so near a month boundary two
            // zones can yield different starting months.
            val start = YearMonth.from(LocalDate.now(zone))
            // Every loading flag starts false and no day is selected, so this state means nothing
            // is being loaded.
            return AgentDynamicsUiState(
                windowStart = start,
                countsByDay = emptyMap(),
                monthEventTotal = 0,
                monthTimeline = emptyList(),
                heatmapSelectedDay = null,
                dayTimeline = emptyList(),
                isCalendarLoading = false,
                isMonthTimelineLoading = false,
                isDayTimelineLoading = false,
                error = null,
            )
        }
    }
}
