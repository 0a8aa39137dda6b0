/*
 * Turns a long press into a video recording. A press held past 350 ms records to a temp file until
 * release. The finalize event then either reports failure or builds a send payload and publishes
 * it as a pending video preview. The shared activeRecording state keeps recordings from
 * overlapping.
 */
package com.belleria.feature.msg.ui

import android.content.Context

import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.core.content.ContextCompat

import com.belleria.core.ui.components.NcWeakPrompt

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

internal class ChatCameraRecordingPress(
    private val context: Context,
    private val videoPrefix: String,
    private val hasPermissions: MutableState<Boolean>,
    private val activeRecording: MutableState<Recording?>,
    private val videoCapture: MutableState<VideoCapture<Recorder>?>,
    private val coroutineScope: CoroutineScope,
    private val snapshotPrefix: String,
    private val pendingPreview: MutableState<ChatCameraPendingPreview?>,
) {
    suspend fun invoke(
        scope: PressGestureScope,
        @Suppress("UNUSED_PARAMETER") offset: Offset,
    ) {
        // Any unmet precondition ends the gesture quietly: no permission, a recording already
        // running, or no bound capture.
        if (!hasPermissions.value) return
        if (activeRecording.value != null) return
        val capture = videoCapture.value ?: return
        // A release within this window is a tap, so no recording is started.
        val preReleased = withTimeoutOrNull(350L) {
            scope.tryAwaitRelease()
        }
        // A non-null result means the finger lifted before 350 ms. A null from the timeout means
        // it is still held, for example at 400 ms.
        if (preReleased != null) return

        val outputFile = createChatCameraVideoTempFile(context, videoPrefix)
        val pendingRecording = capture.output.prepareRecording(
            context,
            FileOutputOptions.Builder(outputFile).build(),
        )
        val recording = pendingRecording.start(ContextCompat.getMainExecutor(context)) { event ->
            onRecordEvent(outputFile, event)
        }
        // Set right after start, so a second press during recording returns early at the check
        // above.
        activeRecording.value = recording
        scope.tryAwaitRelease()
        recording.stop()
    }

    private fun onRecordEvent(outputFile: File, event: VideoRecordEvent) {
        if (event !is VideoRecordEvent.Finalize) return
        // Cleared on every finalize, whether it succeeded or failed, so a later press can record
        // again.
        activeRecording.value = null
        if (event.hasError()) {
            outputFile.delete()
            NcWeakPrompt.show("视频录制失败，请重试")
            return
        }

        // Payload building runs in the supplied coroutine scope rather than inside the
        // main-executor event callback.
        coroutineScope.launch {
            val payload = buildVideoSendPayload(
                context,
                outputFile.absolutePath,
                snapshotPrefix,
            )
            // A null payload means the video could not be processed, so the file is dropped
            // instead of previewed.
            if (payload == null) {
                outputFile.delete()
                NcWeakPrompt.show("视频解析失败")
                return@launch
            }

            pendingPreview.value = ChatCameraPendingPreview.Video(payload)
        }
    }
}
