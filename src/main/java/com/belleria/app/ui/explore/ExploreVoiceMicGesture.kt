/*
 * Turns press-and-hold on the modified element into a recording: each press checks blocking and
 * microphone permission, starts recording, then stops it when the finger lifts or the gesture is
 * cancelled.
 */
package com.belleria.app.ui.explore

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.core.content.ContextCompat
import java.util.concurrent.CancellationException

/** 按住说话：按下开始录音，抬手结束录音。 */
internal fun Modifier.exploreVoiceMicHoldToRecord(
    context: Context,
    blockInteraction: Boolean,
    onRequestMicPermission: () -> Unit,
    onHapticConfirm: () -> Unit,
    startRecording: () -> Boolean,
    stopRecording: () -> Unit,
): Modifier = pointerInput(blockInteraction) {
    awaitEachGesture {
        // requireUnconsumed = false lets a press start recording even if a child already consumed
        // the down event.
        awaitFirstDown(requireUnconsumed = false)
        if (blockInteraction) {
            waitForUpOrCancellation()
            return@awaitEachGesture
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            onRequestMicPermission()
            waitForUpOrCancellation()
            return@awaitEachGesture
        }
        // A false result means nothing started, so neither the haptic nor stopRecording runs.
        if (!startRecording()) {
            waitForUpOrCancellation()
            return@awaitEachGesture
        }
        onHapticConfirm()
        try {
            waitForUpOrCancellation()
            // Also reached when the pointer is cancelled, because waitForUpOrCancellation then
            // returns null instead of throwing.
            stopRecording()
        } catch (e: CancellationException) {
            // Coroutine cancellation mid-hold still stops recording before rethrowing.
            stopRecording()
            throw e
        }
    }
}
