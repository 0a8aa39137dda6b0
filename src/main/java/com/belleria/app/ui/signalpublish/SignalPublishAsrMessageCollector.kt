/*
 * Turns each ASR message into a UI state change: results build up the spoken text, and server
 * errors end recording and show a message.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.AsrMessage
import com.belleria.app.util.FileLog
import kotlinx.coroutines.flow.FlowCollector

/** Applies ASR stream messages to the UI state of [SignalPublishViewModel]. */
internal class SignalPublishAsrMessageCollector(
    private val viewModel: SignalPublishViewModel,
) : FlowCollector<AsrMessage> {
    override suspend fun emit(value: AsrMessage) {
        // Message types other than these two are ignored, and an asr_result without a payload
        // changes nothing.
        when (value.type) {
            "asr_result" -> value.payload?.let { result ->
                viewModel.lastAsrUpdateMs = System.currentTimeMillis()
                if (result.isFinal) {
                    val prev = viewModel._uiState.value.speechText
                    // Final results are appended with one space, so prev "hello" plus "world"
                    // gives "hello world"; a blank prev takes the result text alone, and the
                    // pending partial text is cleared.
                    val newText = if (prev.isBlank()) result.text else "$prev ${result.text}"
                    viewModel._uiState.value = viewModel._uiState.value.copy(
                        speechText = newText,
                        partialText = "",
                    )
                } else {
                    // A non-final result replaces the partial text outright instead of appending
                    // to it.
                    viewModel._uiState.value = viewModel._uiState.value.copy(
                        partialText = result.text,
                    )
                }
            }
            "error" -> {
                // A missing or blank server message falls back to a fixed retry prompt.
                val msg = value.message?.takeIf { it.isNotBlank() } ?: "语音识别启动失败，请重试"
                FileLog.e("SignalPublishVM", "ASR server error: $msg")
                // Clears both the recording and finalizing flags together with setting the error.
                viewModel._uiState.value = viewModel._uiState.value.copy(
                    isRecording = false,
                    isFinalizingAsr = false,
                    error = msg,
                )
            }
        }
    }
}
