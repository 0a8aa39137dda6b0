/*
 * Handles the release of a push-to-talk press. It stops recording on the IO dispatcher and shows a
 * prompt when the recording is too short, silent or failed. Otherwise it transcribes the WAV file
 * through the view model and sends the text. Each result branch resets the processing flag before
 * prompting or sending.
 */
package com.belleria.feature.aiChat.ui

import android.util.Log

import androidx.compose.runtime.MutableState

import com.belleria.core.im.media.PttStopResult
import com.belleria.core.im.media.PttWavRecorder
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.aiChat.AiChatViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 用户松开 PTT：停止录制 → 语音转写 → 发送文本并清空输入框。
 */
internal suspend fun transcribePttRecording(
    viewModel: AiChatViewModel?,
    composerState: AiChatComposerState,
    recorder: PttWavRecorder,
    isPttProcessing: MutableState<Boolean>,
) {
    // Throws when no view model is given, before the recorder is stopped.
    val vm = requireNotNull(viewModel)
    when (val stopResult = withContext(Dispatchers.IO) { stopPttRecordingForResult(recorder) }) {
        is PttStopResult.TooShort -> {
            isPttProcessing.value = false
            NcWeakPrompt.show("请长按后说话")
            return
        }
        is PttStopResult.Silent, is PttStopResult.Error -> {
            isPttProcessing.value = false
            NcWeakPrompt.show("未识别到内容，请重试")
            return
        }
        is PttStopResult.Success -> {
            val wavFile = stopResult.file
            val transcribe = vm.transcribeRecordedAudio(wavFile)
            // Deletes the WAV file as soon as transcription returns, whether the Result holds a
            // success or a failure.
            wavFile.delete()
            isPttProcessing.value = false
            val text: String? = transcribe.getOrNull()
            // Only non-blank text is sent, and the composer is cleared after that; a failure or
            // blank text shows the retry prompt instead.
            if (!text.isNullOrBlank()) {
                vm.sendTextMessage(text)
                composerState.clearText()
            } else {
                Log.e("AiChatScreen", "PTT convert failed", transcribe.exceptionOrNull())
                NcWeakPrompt.show("未识别到内容，请重试")
            }
        }
    }
}
