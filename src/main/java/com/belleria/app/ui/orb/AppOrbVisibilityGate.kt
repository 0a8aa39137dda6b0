/*
 * Keeps a shared, observable deadline on the elapsed-realtime clock, and zero means no suppression
 * is set.
 */
package com.belleria.app.ui.orb

import android.os.SystemClock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlin.ranges.coerceAtLeast

private const val OnboardingBirthOrbDelayMillis = 1_000L

internal object AppOrbVisibilityGate {
    private val _suppressedUntilUptimeMillis = MutableStateFlow(0L)
    val suppressedUntilUptimeMillis: StateFlow<Long> = _suppressedUntilUptimeMillis.asStateFlow()

    fun suppressAfterOnboardingBirth() {
        suppressFor(OnboardingBirthOrbDelayMillis)
    }

    fun suppressFor(durationMillis: Long) {
        // Negative durations are clamped to zero, so the deadline is never set earlier than now.
        val safeDurationMillis = durationMillis.coerceAtLeast(0L)
        _suppressedUntilUptimeMillis.value = SystemClock.elapsedRealtime() + safeDurationMillis
    }

    fun clearIfExpired() {
        // Once the deadline is reached or passed, it resets to zero.
        if (_suppressedUntilUptimeMillis.value <= SystemClock.elapsedRealtime()) {
            _suppressedUntilUptimeMillis.value = 0L
        }
    }
}
