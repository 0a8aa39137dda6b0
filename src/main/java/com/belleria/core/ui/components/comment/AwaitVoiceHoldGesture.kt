/*
 * Runs one press-and-hold voice recording gesture inside a pointer input scope. The press must
 * land inside the hold button, microphone permission must be granted and recording must start
 * before a hold session opens. While the finger is down, each event's position is mapped by
 * resolveVoiceHoldTarget to a Record, ToText or Cancel target. On release the matching stop action
 * is sent, and the session and target are reset however the gesture ends.
 */
package com.belleria.core.ui.components.comment

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.core.content.ContextCompat
import java.util.concurrent.CancellationException

internal suspend fun AwaitPointerEventScope.awaitVoiceHoldGesture(
    holdButtonBounds: () -> Rect?,
    blockInteraction: Boolean,
    context: Context,
    onRequestMicPermission: () -> Unit,
    startRecording: () -> Boolean,
    onHoldSessionChanged: (Boolean) -> Unit,
    onHoldTargetChanged: (NcCommentVoiceHoldTarget) -> Unit,
    upperZoneBounds: () -> Rect,
    onEnterConvertZone: () -> Unit,
    stopRecording: (NcCommentVoiceStopAction) -> Unit,
) {
    // With requireUnconsumed false, the press still counts when another modifier has already
    // consumed it.
    val down = awaitFirstDown(requireUnconsumed = false)
    // A null result, for example before the button has been laid out, ends the gesture quietly.
    val btn = holdButtonBounds() ?: return
    if (!btn.contains(down.position)) return
    if (blockInteraction) return

    val hasPermission = ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.RECORD_AUDIO,
    ) == PackageManager.PERMISSION_GRANTED

    if (!hasPermission) {
        // The press only asks for permission, so the user has to press again after granting it.
        onRequestMicPermission()
        return
    }

    if (!startRecording()) {
        // Posting to the main looper keeps the toast on the main thread.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, "无法开始录音", Toast.LENGTH_SHORT).show()
        }
        return
    }

    onHoldSessionChanged(true)
    var hadConvertZone = false
    // Each session starts on Record, so releasing without moving sends the voice.
    var target = NcCommentVoiceHoldTarget.Record
    onHoldTargetChanged(target)
    try {
        while (true) {
            val event = awaitPointerEvent()
            // Only the pointer that made the first press is followed; other fingers are ignored.
            val change = event.changes.firstOrNull { it.id == down.id } ?: break
            if (!change.pressed) {
                // The release position is resolved again, so a move that arrives in the same event
                // as the lift still decides the action.
                val resolved = resolveVoiceHoldTarget(change.position, holdButtonBounds(), upperZoneBounds())
                if (resolved != target) {
                    onHoldTargetChanged(resolved)
                    target = resolved
                }
                // The hadConvertZone flag makes onEnterConvertZone fire at most once per session,
                // even if the finger leaves the zone and comes back.
                if (target == NcCommentVoiceHoldTarget.ToText && !hadConvertZone) {
                    hadConvertZone = true
                    onEnterConvertZone()
                }
                val stopAction = when (target) {
                    NcCommentVoiceHoldTarget.Cancel -> NcCommentVoiceStopAction.Cancel
                    NcCommentVoiceHoldTarget.ToText -> NcCommentVoiceStopAction.ApplyConvertedText
                    NcCommentVoiceHoldTarget.Record -> NcCommentVoiceStopAction.SendVoice
                }
                stopRecording(stopAction)
                break
            }
            val resolved = resolveVoiceHoldTarget(change.position, holdButtonBounds(), upperZoneBounds())
            if (resolved != target) {
                onHoldTargetChanged(resolved)
                target = resolved
            }
            if (target == NcCommentVoiceHoldTarget.ToText && !hadConvertZone) {
                hadConvertZone = true
                onEnterConvertZone()
            }
        }
    } catch (e: CancellationException) {
        // Gesture cancelled while holding: discard the recording
        stopRecording(NcCommentVoiceStopAction.Cancel)
        // Rethrowing lets the cancellation reach the enclosing coroutine.
        throw e
    } finally {
        onHoldSessionChanged(false)
        // This leaves the UI on Record again for the next press.
        onHoldTargetChanged(NcCommentVoiceHoldTarget.Record)
    }
}
