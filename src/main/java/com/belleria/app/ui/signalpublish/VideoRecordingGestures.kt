/*
 * Starts recording video when the capture button is held past a threshold and stops when it is
 * released. The recording goes to a timestamped file in the cache directory and is kept in shared
 * state. The later finalize event clears that state and either gives the file to the view model or
 * deletes it.
 */
package com.belleria.app.ui.signalpublish

import android.content.Context
import android.net.Uri
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import java.io.File
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun PressGestureScope.startVideoRecordingOnLongPress(
    viewModel: SignalPublishViewModel,
    videoLongPressThresholdMs: Long,
    context: Context,
    activeRecording: MutableState<Recording?>,
    videoCapture: MutableState<VideoCapture<Recorder>?>
) {
    val state = viewModel.uiState.value
    // No recording once a video exists or the photo limit of 18 is reached
    if (state.capturedVideoUri == null &&
        state.capturedPhotoUris.size < 18 &&
        activeRecording.value == null
    ) {
        val capture = videoCapture.value ?: return
        // The result is null only if the finger is still down when the threshold passes; a release
        // or cancel before then gives a non-null Boolean.
        val longPressOutcome =
            withTimeoutOrNull(videoLongPressThresholdMs) { releasedBeforeLongPress() }
        // Released before the threshold: a tap, not a long press
        if (longPressOutcome != null) return
        viewModel.startVideoRecording()
        // The view model may refuse to start, so its state is checked before any file or recording
        // is made.
        if (!viewModel.uiState.value.isVideoRecording) return
        val outputFile = File(context.cacheDir, "signal_video_${System.currentTimeMillis()}.mp4")
        val outputOptions = FileOutputOptions.Builder(outputFile).build()
        val recording = capture.output
            .prepareRecording(context, outputOptions)
        val mainExecutor = ContextCompat.getMainExecutor(context)
        activeRecording.value = recording.start(mainExecutor) { event: VideoRecordEvent ->
            onVideoRecordEvent(
                outputFile = outputFile,
                viewModel = viewModel,
                context = context,
                activeRecording = activeRecording,
                event = event
            )
        }
        // Suspends until the finger lifts or the gesture is cancelled, and either way recording
        // then stops.
        tryAwaitRelease()
        viewModel.stopVideoRecording()
        activeRecording.value?.stop()
    }
}

private suspend fun PressGestureScope.releasedBeforeLongPress(): Boolean = tryAwaitRelease()

private fun onVideoRecordEvent(
    outputFile: File,
    viewModel: SignalPublishViewModel,
    context: Context,
    activeRecording: MutableState<Recording?>,
    event: VideoRecordEvent
) {
    // Only the finalize event is handled: it clears the active recording, keeps the file on
    // success or deletes it on error, and stops recording in the view model again.
    if (event is VideoRecordEvent.Finalize) {
        activeRecording.value = null
        if (!event.hasError()) {
            viewModel.setCapturedVideo(context, Uri.fromFile(outputFile))
        } else {
            outputFile.delete()
        }
        viewModel.stopVideoRecording()
    }
}
