/*
 * Runs one press-and-hold recording gesture. It waits for a press, then returns early if
 * interaction is blocked, requests the microphone when RECORD_AUDIO is missing, or toasts when
 * startRecording returns false. Once recording starts, it follows the first pointer until release
 * and feeds the slide-cancel state to the hint and to stopRecording. Cancellation stops recording
 * as cancelled and rethrows.
 */
package com.belleria.app.ui.goplaypublish

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.positionChange
import androidx.core.content.ContextCompat

import java.util.concurrent.CancellationException

/**
 * 长按开始/结束录音，上滑取消。
 *
 * [cancelSlideThresholdPx]：手指相对按下位置上移达到该距离（像素）即视为取消；
 * 松开时以此决定 [stopRecording] 的 cancelled 参数。
 */
suspend fun AwaitPointerEventScope.holdToRecord(
    blockInteraction: Boolean,
    context: Context,
    onRequestMicPermission: () -> Unit,
    startRecording: () -> Boolean,
    onSlideCancelHint: (Boolean) -> Unit,
    stopRecording: (cancelled: Boolean) -> Unit,
    cancelSlideThresholdPx: Float,
) {
    val down = awaitFirstDown(requireUnconsumed = false)
    if (blockInteraction) return
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) !=
        PackageManager.PERMISSION_GRANTED
    ) {
        onRequestMicPermission()
        return
    }
    if (!startRecording()) {
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, "无法开始录音", Toast.LENGTH_SHORT).show()
        }
        return
    }
    val startY = down.position.y
    onSlideCancelHint(false)
    var cancelled = false
    try {
        while (true) {
            val event = awaitPointerEvent()
            val ch = event.changes.firstOrNull { it.id == down.id } ?: break
            if (!ch.pressed) {
                onSlideCancelHint(cancelled)
                stopRecording(cancelled)
                break
            }
            val pos = ch.previousPosition + ch.positionChange()
            // Example: with startY at 500 px and a 100 px threshold, cancel is set at y ≤ 400.
            // Sliding back below that clears it, so only the position at release counts.
            cancelled = pos.y <= startY - cancelSlideThresholdPx
            onSlideCancelHint(cancelled)
            ch.consume()
        }
    } catch (e: CancellationException) {
        onSlideCancelHint(false)
        stopRecording(true)
        throw e
    } finally {
        onSlideCancelHint(false)
    }
}
