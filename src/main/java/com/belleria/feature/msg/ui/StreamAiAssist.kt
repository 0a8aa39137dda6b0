/*
 * Asks the agent backend for a reply in a fixed scene and streams it into the chat input. Each
 * chunk is applied in a coroutine on the given scope; after the stream call returns, the shared
 * state is reset.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.belleria.core.im.backend.agent.AgentRepository
import com.belleria.core.network.AppEnvironment
import com.belleria.core.ui.components.NcWeakPrompt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** 流式生成 AI 辅助回复并写入输入框；失败时清空缓冲与输入框并提示。 */
private suspend fun streamAiAssist(
    payloadJson: String,
    scope: CoroutineScope,
    builder: StringBuilder,
    inputFieldValue: MutableState<TextFieldValue>,
    isAiAssistStreaming: MutableState<Boolean>,
    aiAssistJob: MutableState<Job?>,
) {
    val error = AgentRepository.streamOneshotScene(
        baseUrl = AppEnvironment.agentBaseUrl,
        scene = "im_chat_high_eq_reply",
        payloadJson = payloadJson,
        onChunk = { chunk ->
            scope.launch(Dispatchers.Main.immediate) {
                appendAiAssistChunk(builder, chunk, inputFieldValue)
            }
        },
    ).exceptionOrNull()
    // The streaming flag and job handle are cleared on both success and failure, before the error
    // is handled.
    isAiAssistStreaming.value = false
    aiAssistJob.value = null
    if (error != null) {
        builder.clear()
        inputFieldValue.value = TextFieldValue(
            text = "",
        )
        // The error's own message is shown when it has one, otherwise a fixed fallback.
        NcWeakPrompt.show(
            message = error.message ?: "AI 辅助生成失败",
        )
    }
}
