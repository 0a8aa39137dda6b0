/*
 * Logs each ASR WebSocket failure and shows it to the user as a UI error built from the exception
 * message.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.util.FileLog
import kotlinx.coroutines.flow.FlowCollector

internal class SignalPublishWebSocketErrorCollector(
    private val viewModel: SignalPublishViewModel,
) : FlowCollector<Throwable> {
    override suspend fun emit(value: Throwable) {
        FileLog.e("SignalPublishVM", "ASR WebSocket error", value)
        // Only error changes, so the recording flags keep their values; a null exception message
        // shows up as the text null.
        viewModel._uiState.value = viewModel._uiState.value.copy(
            error = "语音识别连接失败: ${value.message}",
        )
    }
}
