/*
 * Enforces teen-mode time limits by adding foreground seconds to a stored usage snapshot. It
 * publishes two StateFlows: a blocking reason (curfew or daily limit) and a rest-reminder flag.
 * Callers report onForeground and onBackground and call tick periodically. tick counts only while
 * in the foreground and not paused; it rolls the counters over at a day change, adds the seconds,
 * persists, and then re-derives the blocking state and the reminder. Once a reminder shows,
 * ticking pauses until dismissRestReminder zeroes the session and rest counters. State changes are
 * written back through TeenModeUsageStore.
 */
package com.belleria.feature.profile.data

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class TeenModeUsageTracker(private val context: Context) {
    private val _blockingReason = MutableStateFlow<TeenModeBlockingReason?>(null)
    val blockingReason: StateFlow<TeenModeBlockingReason?> = _blockingReason.asStateFlow()

    private val _showRestReminder = MutableStateFlow(false)
    val showRestReminder: StateFlow<Boolean> = _showRestReminder.asStateFlow()

    private var snapshot: TeenModeUsageStore.Snapshot = TeenModeUsageStore.load(context)
    private var isForeground = false
    private var tickPaused = false
    private var contentAge = 16

    fun setContentAge(age: Int) {
        contentAge = TeenModeRuntime.normalizeContentAge(age)
    }

    fun onForeground() {
        isForeground = true
        refreshDayIfNeeded()
        recomputeBlockingReason()
    }

    fun onBackground() {
        isForeground = false
        // Going to the background ends the session, so session time restarts from zero. Only a
        // SessionLimit reason is cleared; curfew and daily-limit reasons stay.
        snapshot = snapshot.copy(sessionUsedSeconds = 0)
        if (_blockingReason.value == TeenModeBlockingReason.SessionLimit) {
            _blockingReason.value = null
        }
        persist()
    }

    fun reset() {
        // Reloading keeps today's day key while every counter is zeroed.
        snapshot = TeenModeUsageStore.load(context).copy(
            dailyUsedSeconds = 0,
            sessionUsedSeconds = 0,
            restElapsedSeconds = 0,
            dailyLimitReached = false
        )
        _blockingReason.value = null
        _showRestReminder.value = false
        tickPaused = false
        persist()
    }

    fun clearAll() {
        TeenModeUsageStore.clear(context)
        // Reloading the just-cleared store yields a zeroed snapshot keyed to today.
        snapshot = TeenModeUsageStore.load(context)
        _blockingReason.value = null
        _showRestReminder.value = false
        tickPaused = false
    }

    fun tick(seconds: Int = 10) {
        if (!isForeground || tickPaused) return
        refreshDayIfNeeded()
        // During curfew no time is counted; only the blocking reason is refreshed.
        if (!TeenModeCurfewPolicy.isUsageAllowed()) {
            recomputeBlockingReason()
            return
        }
        val limits = TeenModeUsagePolicy.limitsForAge(contentAge)
        snapshot = snapshot.copy(
            dailyUsedSeconds = snapshot.dailyUsedSeconds + seconds,
            sessionUsedSeconds = snapshot.sessionUsedSeconds + seconds,
            restElapsedSeconds = snapshot.restElapsedSeconds + seconds
        )
        // Example with a daily limit of 3600: 3595 used plus a tick of 10 gives 3605, so the flag
        // is set and persisted.
        if (snapshot.dailyUsedSeconds >= limits.dailyLimitSeconds) {
            snapshot = snapshot.copy(dailyLimitReached = true)
        }
        persist()
        recomputeBlockingReason()
        maybeShowRestReminder(limits)
    }

    fun dismissRestReminder() {
        _showRestReminder.value = false
        snapshot = snapshot.copy(sessionUsedSeconds = 0, restElapsedSeconds = 0)
        tickPaused = false
        persist()
    }

    fun onRestReminderShown() {
        tickPaused = true
    }

    private fun refreshDayIfNeeded() {
        val today = TeenModeUsageStore.todayKey()
        if (snapshot.dayKey != today) {
            snapshot = TeenModeUsageStore.Snapshot(
                dayKey = today,
                dailyUsedSeconds = 0,
                sessionUsedSeconds = 0,
                restElapsedSeconds = 0,
                dailyLimitReached = false
            )
            persist()
        }
    }

    fun refreshBlockingState() {
        recomputeBlockingReason()
    }

    private fun recomputeBlockingReason() {
        if (!TeenModeCurfewPolicy.isUsageAllowed()) {
            _blockingReason.value = TeenModeBlockingReason.Curfew
            _showRestReminder.value = false
            return
        }
        val limits = TeenModeUsagePolicy.limitsForAge(contentAge)
        when {
            // Either test blocks. The stored flag keeps the block in place even if a new content
            // age raises the daily limit above the used seconds.
            snapshot.dailyLimitReached || snapshot.dailyUsedSeconds >= limits.dailyLimitSeconds -> {
                _blockingReason.value = TeenModeBlockingReason.DailyLimit
                _showRestReminder.value = false
            }
            // Reaching the session limit does not block; it raises the rest reminder and pauses
            // ticking through onRestReminderShown.
            snapshot.sessionUsedSeconds >= limits.sessionLimitSeconds -> {
                _blockingReason.value = null
                _showRestReminder.value = true
                onRestReminderShown()
            }
            else -> _blockingReason.value = null
        }
    }

    private fun maybeShowRestReminder(limits: TeenModeUsageLimits) {
        // Does nothing while blocked or while a reminder is already showing, so the rest timer
        // cannot trigger a second reminder on top of the session one.
        if (_blockingReason.value != null || _showRestReminder.value) return
        if (snapshot.restElapsedSeconds >= limits.restReminderSeconds) {
            _showRestReminder.value = true
            onRestReminderShown()
        }
    }

    private fun persist() {
        TeenModeUsageStore.save(context, snapshot)
    }
}
