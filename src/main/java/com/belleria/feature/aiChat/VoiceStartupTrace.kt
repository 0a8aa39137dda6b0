/*
 * Writes voice startup log lines with both monotonic and wall-clock times, and wraps a suspend
 * block so its begin, end, duration and outcome are logged.
 */
package com.belleria.feature.aiChat

import android.os.SystemClock
import android.util.Log

import java.util.concurrent.CancellationException

internal fun logVoiceStartup(stage: String, details: String = "") {
    Log.i(
        "VoiceStartup",
        "stage=$stage elapsedRealtimeMs=${SystemClock.elapsedRealtime()} unixMs=${System.currentTimeMillis()} $details"
    )
}

internal suspend fun <T> traceVoiceStartupStage(
    stage: String,
    details: String = "",
    block: suspend () -> T
): T {
    // Measured with elapsedRealtime, which is monotonic, so wall-clock changes cannot skew
    // durationMs.
    val startedAt = SystemClock.elapsedRealtime()
    logVoiceStartup(stage, "phase=begin $details")
    return try {
        val result = block()
        logVoiceStartup(
            stage,
            "phase=end outcome=completed durationMs=${SystemClock.elapsedRealtime() - startedAt} $details"
        )
        result
    } catch (throwable: Throwable) {
        // Coroutine cancellation exceptions extend java.util.concurrent.CancellationException on
        // the JVM, so they are logged as cancelled.
        val outcome = if (throwable is CancellationException) "cancelled" else "failed"
        logVoiceStartup(
            stage,
            "phase=end outcome=$outcome durationMs=${SystemClock.elapsedRealtime() - startedAt} $details"
        )
        // Rethrowing keeps the failure or cancellation visible to the caller.
        throw throwable
    }
}
