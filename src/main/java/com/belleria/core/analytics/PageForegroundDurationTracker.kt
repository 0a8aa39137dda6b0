/*
 * Adds elapsed time only for spans spent in the foreground. Each switch out of the foreground, and
 * the call to finish, closes the open span. For example, reset at 0 in the foreground, background
 * at 3000, foreground at 5000 and finish at 6000 gives 3000 + 1000 = 4000.
 */
package com.belleria.core.analytics

/**
 * 页面停留时长：仅在应用前台累加，切后台暂停。
 */
class PageForegroundDurationTracker {
    private var accumulatedMs: Long = 0L
    private var lastTickMs: Long = 0L
    private var inForeground: Boolean = true

    fun reset(nowMs: Long, appInForeground: Boolean) {
        accumulatedMs = 0L
        inForeground = appInForeground
        lastTickMs = nowMs
    }

    fun onAppForegroundChanged(isForeground: Boolean, nowMs: Long) {
        // A repeated report of the same state is ignored, so no span is counted twice.
        if (isForeground == inForeground) return
        if (inForeground) {
            accumulatedMs += nowMs - lastTickMs
        }
        inForeground = isForeground
        lastTickMs = nowMs
    }

    fun finish(nowMs: Long): Long {
        if (inForeground) {
            accumulatedMs += nowMs - lastTickMs
        }
        return accumulatedMs
    }
}
