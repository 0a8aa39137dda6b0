/*
 * Holds the state for a month view of daily event counts, a month event timeline and an optional
 * timeline for one selected day, all loaded from DigitalProfileRepository in viewModelScope
 * coroutines. windowStart is the month shown, and each load keeps the month or day it started for,
 * then drops its result if the state has since moved on. Construction starts both month loads.
 * Changing the month clears the day selection and reloads. All three loads write one shared error
 * field.
 */
package com.belleria.app.ui.agent

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.app.repo.DigitalProfileRepository
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AgentDynamicsViewModel(
    private val repository: DigitalProfileRepository,
) : ViewModel() {
    /**
     * Used only to build the initial state.
     */
    private val zone: ZoneId = ZoneId.of("Asia/Shanghai")

    private val _state = MutableStateFlow(AgentDynamicsUiState.initial(zone))
    val state: StateFlow<AgentDynamicsUiState> = _state.asStateFlow()

    init {
        refreshCalendar()
        refreshMonthTimeline()
    }

    fun refreshCalendar() {
        viewModelScope.launch {
            // Read inside the coroutine, so the month fetched is the one current when the
            // coroutine starts running.
            val ym = _state.value.windowStart
            _state.update { it.copy(isCalendarLoading = true) }
            val r = repository.loadDailyCountsForMonth(ym)
            // On failure the same stale-month check applies; otherwise loading stops and error
            // takes the message, or toString() when the message is null.
            r.onSuccess { res ->
                _state.update {
                    // Drop results for a month that is no longer shown.
                    if (it.windowStart != ym) return@update it
                    it.copy(
                        isCalendarLoading = false,
                        countsByDay = res.countsByDay,
                        monthEventTotal = res.monthTotal,
                        error = null,
                    )
                }
            }.onFailure { e ->
                _state.update { if (it.windowStart != ym) it else it.copy(isCalendarLoading = false, error = e.message ?: e.toString()) }
            }
        }
    }

    fun refreshMonthTimeline() {
        viewModelScope.launch {
            val ym = _state.value.windowStart
            _state.update { it.copy(isMonthTimelineLoading = true) }
            // Same pattern as refreshCalendar: a result for a month no longer in windowStart
            // leaves the state untouched.
            repository.loadEventsForMonth(ym)
                .onSuccess { ev ->
                    _state.update { if (it.windowStart != ym) it else it.copy(isMonthTimelineLoading = false, monthTimeline = ev, error = null) }
                }
                .onFailure { e ->
                    _state.update { if (it.windowStart != ym) it else it.copy(isMonthTimelineLoading = false, error = e.message ?: e.toString()) }
                }
        }
    }

    fun onHeatmapDayTap(date: LocalDate?) {
        if (date == null) return
        val cur = _state.value.heatmapSelectedDay
        // Tapping the selected day again acts as a toggle and clears it instead of reloading.
        if (cur == date) {
            clearHeatmapDaySelection()
            return
        }
        _state.update {
            it.copy(
                isDayTimelineLoading = true,
                heatmapSelectedDay = date,
            )
        }
        // The loading flag and the selected day are set first, so the check inside loadDayTimeline
        // sees this date as current.
        loadDayTimeline(date)
    }

    private fun loadDayTimeline(date: LocalDate) {
        viewModelScope.launch {
            repository.loadEventsForDay(date)
                .onSuccess { ev ->
                    _state.update {
                        // Drop results for a day that is no longer selected.
                        if (it.heatmapSelectedDay != date) return@update it
                        // The timeline is shown in the reverse of the order the repository
                        // returned.
                        it.copy(
                            isDayTimelineLoading = false,
                            dayTimeline = ev.asReversed(),
                            error = null,
                        )
                    }
                }
                .onFailure { e ->
                    _state.update { if (it.heatmapSelectedDay != date) it else it.copy(isDayTimelineLoading = false, error = e.message ?: e.toString()) }
                }
        }
    }

    /**
     * An in-flight day load is not cancelled; its result is dropped because heatmapSelectedDay no
     * longer matches.
     */
    fun clearHeatmapDaySelection() {
        _state.update {
            it.copy(
                heatmapSelectedDay = null,
                dayTimeline = emptyList(),
                isDayTimelineLoading = false,
            )
        }
    }

    fun onRetry() {
        _state.update { it.copy(error = null) }
        refreshCalendar()
        refreshMonthTimeline()
        // Unlike onHeatmapDayTap, this reload does not set isDayTimelineLoading, so the old day
        // timeline stays until the new one arrives.
        val sel = _state.value.heatmapSelectedDay
        if (sel != null) loadDayTimeline(sel)
    }

    fun onVisibleMonthSet(ym: YearMonth) {
        // Reselecting the shown month does nothing and keeps the current selection.
        if (ym == _state.value.windowStart) return
        // Old-month loads still running will see the new windowStart and discard their results.
        _state.update {
            it.copy(
                windowStart = ym,
                heatmapSelectedDay = null,
                dayTimeline = emptyList(),
                isDayTimelineLoading = false,
            )
        }
        refreshCalendar()
        refreshMonthTimeline()
    }

    class Factory(
        private val repository: DigitalProfileRepository,
    ) : ViewModelProvider.Factory {
        /**
         * modelClass is not checked, so any requested class gets an AgentDynamicsViewModel.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = AgentDynamicsViewModel(repository) as T
    }
}
