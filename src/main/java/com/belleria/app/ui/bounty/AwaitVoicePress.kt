/*
 * Handles one press-and-hold voice gesture: the first down starts capture or asks for the
 * record-audio permission, then the same pointer is tracked until release, flagging cancellation
 * while it is dragged far enough upward. On release, a recording in progress is either cancelled
 * or saved off the main thread, with the file or an error passed to the view model.
 */
package com.belleria.app.ui.bounty

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.core.content.ContextCompat
import com.belleria.core.im.media.PttStopResult
import com.belleria.core.im.media.PttWavRecorder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun AwaitPointerEventScope.awaitVoicePress(
    context: Context,
    startVoiceCapture: () -> Unit,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    cancelDistancePx: Float,
    viewModel: BountyPublishViewModel,
    pttRecorder: PttWavRecorder,
    coroutineScope: CoroutineScope,
    willCancelRecording: MutableState<Boolean>,
) {
    // Accepts the press even if another handler has already consumed it.
    val down = awaitFirstDown(requireUnconsumed = false)
    willCancelRecording.value = false

    if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
        startVoiceCapture()
    } else {
        permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
    }

    // Sliding up past cancelDistancePx from the press point marks the recording for cancellation
    val startY = down.position.y
    var released = false
    while (!released) {
        val event = awaitPointerEvent()
        // If the tracked pointer drops out of the event, the loop ends as if it were released.
        val change = event.changes.firstOrNull { it.id == down.id } ?: break
        // Example: startY 500, cancelDistancePx 100 and the finger at 390 give -110, which is
        // below -100, so the recording is marked to cancel.
        val willCancel = (change.position.y - startY) < -cancelDistancePx
        if (willCancel != willCancelRecording.value) {
            willCancelRecording.value = willCancel
        }
        change.consume()
        if (!change.pressed) {
            released = true
        }
    }

    // With no recording in progress there is nothing to stop, so only the flag is cleared.
    if (!viewModel.uiState.value.isRecording) {
        willCancelRecording.value = false
        return
    }

    if (willCancelRecording.value) {
        pttRecorder.cancel()
        viewModel.cancelRecording()
    } else {
        coroutineScope.launch {
            // stopAndSave runs on the IO dispatcher, and each result type then maps to one view
            // model call.
            when (val stopResult = withContext(Dispatchers.IO) { pttRecorder.stopAndSave() }) {
                is PttStopResult.Success -> viewModel.stopRecording(stopResult.file)
                is PttStopResult.TooShort -> viewModel.showVoiceError("请长按后说话")
                is PttStopResult.Silent -> viewModel.showVoiceError("未识别到内容，请重试")
                is PttStopResult.Error -> viewModel.showVoiceError(stopResult.reason.ifBlank { "录音失败，请重试" })
            }
        }
    }
    willCancelRecording.value = false
}
