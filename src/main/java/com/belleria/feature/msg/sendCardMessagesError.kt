/*
 * Marks the pending card message as failed and shows the send error in the UI state.
 */
package com.belleria.feature.msg

internal suspend fun ChatRoomViewModel.sendCardMessagesError(error: Throwable, tempId: String) {
    _uiState.value = _uiState.value.copy(
        isSending = false,
        error = error.message ?: "发送失败",
        messages = _uiState.value.messages.map {
            // Only the tempId entry is flagged.
            if (it.id == tempId) it.copy(isSending = false, isFailed = true) else it
        }
    )
}
