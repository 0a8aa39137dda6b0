/*
 * Finishes a push-to-talk recording and sends what was said. The recorder is stopped on the IO
 * dispatcher. A short, silent or failed recording only sets an error text. A saved file is
 * uploaded and transcribed; any text that comes back is put in the draft and dispatched through
 * sendDraft.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.runtime.MutableState
import com.belleria.core.im.media.PttStopResult
import com.belleria.core.im.media.PttWavRecorder
import com.belleria.feature.sidecar.ui.AssistantWorkSidecarViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.belleria.app.AppGraph
import java.io.File

private suspend fun finishPttRecording(
    workViewModel: AssistantWorkSidecarViewModel,
    pttRecorder: PttWavRecorder,
    voiceInputError: MutableState<String?>,
    draft: MutableState<String>,
    isVoiceMode: MutableState<Boolean>,
    showDirectory: MutableState<Boolean>,
    showModel: MutableState<Boolean>,
    isPttProcessing: MutableState<Boolean>,
) {
    try {
        val stopResult = withContext(Dispatchers.IO) {
            pttRecorder.stopAndSave()
        }
        when (stopResult) {
            PttStopResult.TooShort -> {
                voiceInputError.value = "请长按后说话"
            }
            PttStopResult.Silent -> {
                voiceInputError.value = "未识别到内容，请重试"
            }
            is PttStopResult.Error -> {
                voiceInputError.value = "录音失败，请重试"
            }
            is PttStopResult.Success -> {
                val file = stopResult.file
                val text = transcribeWorkChatAudio(file)
                if (text.isNullOrBlank()) {
                    voiceInputError.value = "语音识别失败"
                } else {
                    voiceInputError.value = null
                    // The text goes into the draft before sending, so it stays in the input when
                    // dispatch returns a message; only a successful dispatch clears it.
                    draft.value = text
                    isVoiceMode.value = false
                    sendDraft(
                        text = text,
                        workViewModel = workViewModel,
                        dismissKeyboard = { draft.value = "" },
                        onMissingDirectory = { showDirectory.value = true },
                        onMissingModelConfig = {
                            showModel.value = true
                            workViewModel.reloadExecutionProfile()
                        },
                    )
                }
                // The recording is deleted after the Success branch, whether or not any text was
                // recognised.
                file.delete()
            }
        }
    } finally {
        // This runs on every exit, including exceptions and cancellation, so the processing flag
        // is always cleared.
        isPttProcessing.value = false
    }
}

/** Uploads the recording and returns its recognised text, trimmed; null when either step fails. */
internal suspend fun transcribeWorkChatAudio(file: File): String? = withContext(Dispatchers.IO) {
    // getOrThrow turns a failed upload or conversion result into an exception, and runCatching
    // maps that to null.
    runCatching {
        val uploaded = AppGraph.aiChatRepository.uploadAudio(file).getOrThrow()
        AppGraph.aiChatRepository.convertAudioToText(uploaded.previewUrl, "WAV", 16000).getOrThrow().trim()
    }.getOrNull()
}

/**
 * Sends the text to the open workstation. A sent draft clears the input; a missing directory or
 * model configuration opens its picker instead.
 */
internal fun sendDraft(
    text: String,
    workViewModel: AssistantWorkSidecarViewModel,
    dismissKeyboard: () -> Unit,
    onMissingDirectory: () -> Unit,
    onMissingModelConfig: () -> Unit,
) {
    val result = workViewModel.dispatch(text.trim())
    // The first true branch wins. A null message means success. If a message comes back with both
    // flags set, only the directory picker opens. If neither flag is set, nothing happens.
    when {
        result.message == null -> dismissKeyboard()
        result.openDirectoryPicker -> onMissingDirectory()
        result.openModelPicker -> onMissingModelConfig()
    }
}
