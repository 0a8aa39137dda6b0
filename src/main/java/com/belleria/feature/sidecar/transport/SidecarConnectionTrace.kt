/*
 * Logs connection phases to logcat under tag SidecarConnect, stamping each with wall-clock and
 * monotonic milliseconds.
 */
package com.belleria.feature.sidecar.transport

import android.util.Log

internal object SidecarConnectionTrace {
    /**
     * Derived from nanoTime, so only differences between calls are meaningful.
     */
    fun now(): Long = System.nanoTime() / 1_000_000

    fun event(phase: String, fields: String = "") {
        Log.i(
            "SidecarConnect",
            "at_ms=${System.currentTimeMillis()} mono_ms=${now()} phase=$phase $fields",
        )
    }
}
