package com.belleria.feature.msg

private suspend fun ChatRoomViewModel.sendCardMessagesError(error: Throwable, tempId: String) {
    // Flags the tempId entry failed; "发送失败" covers errors without a message.
    _uiState.value = _uiState.value.copy(
        sending = false,
        errorMessage = error.message ?: "发送失败",
        messages = _uiState.value.messages.map {
            if (it.id == tempId) it.copy(pending = false, failed = true) else it
        }
    )
}
