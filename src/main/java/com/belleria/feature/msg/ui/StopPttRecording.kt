/*
 * Stops the push-to-talk recorder and acts on its result. A saved file is sent as a voice message,
 * with a duration estimated from the file. Too-short, silent and error results each show a prompt
 * instead.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.MutableState
import com.belleria.core.im.media.PttStopResult
import com.belleria.core.im.media.PttWavRecorder
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.msg.ChatRoomViewModel

private fun stopPttRecording(
    pttRecorder: PttWavRecorder,
    viewModel: ChatRoomViewModel,
    isPttProcessing: MutableState<Boolean>,
) {
    when (val result = pttRecorder.stopAndSave()) {
        is PttStopResult.Success -> viewModel.sendVoiceMessage(
            audioPath = result.file.absolutePath,
            durationSeconds = estimateVoiceDurationSeconds(result.file),
        )
        PttStopResult.TooShort -> {
            NcWeakPrompt.show("按住时间太短")
        }
        PttStopResult.Silent -> {
            NcWeakPrompt.show("没有检测到说话声")
        }
        is PttStopResult.Error -> {
            NcWeakPrompt.show(result.reason)
        }
    }
    // The processing flag is reset after every result branch, provided neither stopAndSave nor the
    // send call throws.
    isPttProcessing.value = false
}
