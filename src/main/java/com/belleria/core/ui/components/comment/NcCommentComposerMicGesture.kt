package com.belleria.core.ui.components.comment

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.core.content.ContextCompat
import java.util.concurrent.CancellationException

/**
 * 麦克风按住录音：按下开始录音，松开结束；松开时若已上滑超过 [cancelSlideThresholdPx] 则取消发送。
 */
fun Modifier.ncCommentMicHoldToRecord(
    context: Context,
    blockInteraction: Boolean,
    cancelSlideThresholdPx: Float,
    onRequestMicPermission: () -> Unit,
    startRecording: () -> Boolean,
    onPressStateChanged: (Boolean) -> Unit = {},
    onSlideCancelHint: (Boolean) -> Unit = {},
    stopRecording: (sendCancelled: Boolean) -> Unit,
): Modifier =
    this.pointerInput(blockInteraction, cancelSlideThresholdPx) {
        // Each gesture is handled to its end before the next press is awaited. Because
        // requireUnconsumed is false, a press still starts here even if another handler consumed
        // it.
        awaitEachGesture {
            val down = awaitFirstDown(requireUnconsumed = false)
            // While blocked, the press is swallowed until lift or cancel, and no callback fires.
            // blockInteraction is a pointerInput key, so changing it restarts this block.
            if (blockInteraction) {
                waitForUpOrCancellation()
                return@awaitEachGesture
            }
            // A press without RECORD_AUDIO only asks for permission, and recording can start only
            // on a later press.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED
            ) {
                onRequestMicPermission()
                waitForUpOrCancellation()
                return@awaitEachGesture
            }
            // A false result means recording did not start. The toast is posted to the main
            // looper, and the rest of the press is ignored without press-state or stop callbacks.
            if (!startRecording()) {
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(context, "无法开始录音", Toast.LENGTH_SHORT).show()
                }
                waitForUpOrCancellation()
                return@awaitEachGesture
            }
            // The cancel zone is measured from the down point. With startY 400 and threshold 120,
            // any y of 280 or less counts as cancel.
            val startY = down.position.y
            onPressStateChanged(true)
            onSlideCancelHint(false)
            try {
                // The press is followed past the button's bounds, so a finger that drifts off it
                // keeps recording, and the hint tracks the slide until the finger lifts.
                var up = awaitPointerEvent().changes.firstOrNull { it.id == down.id }
                while (up != null && up.pressed) {
                    // previousPosition plus positionChange gives the pointer's current y.
                    onSlideCancelHint(up.previousPosition.y + up.positionChange().y <= startY - cancelSlideThresholdPx)
                    up = awaitPointerEvent().changes.firstOrNull { it.id == down.id }
                }
                // A null result means the pointer was lost rather than released, so nothing is
                // sent.
                if (up == null) {
                    onSlideCancelHint(false)
                    stopRecording(true)
                } else {
                    val shouldCancel = up.previousPosition.y + up.positionChange().y <= startY - cancelSlideThresholdPx
                    onSlideCancelHint(shouldCancel)
                    stopRecording(shouldCancel)
                }
            } catch (e: CancellationException) {
                onSlideCancelHint(false)
                stopRecording(true)
                throw e
            } finally {
                // This runs on every exit after recording started, so the pressed state and hint
                // end reset to false.
                onPressStateChanged(false)
                onSlideCancelHint(false)
            }
        }
    }
