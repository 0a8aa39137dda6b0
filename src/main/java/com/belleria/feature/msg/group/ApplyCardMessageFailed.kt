/*
 * Marks the pending card message whose id equals tempId as failed, clears the state-level sending
 * flag and stores the error text or a fixed fallback.
 */
package com.belleria.feature.msg.group

internal fun GroupConversationCoordinator.applyCardMessageFailed(error: Throwable, tempId: String) {
    _uiState.value.let { state ->
        _uiState.value = state.copy(
            isSending = false,
            messages = state.messages.map { message ->
                if (message.id != tempId) message else message.copy(isSending = false, isFailed = true)
            },
            error = error.message ?: "发送失败",
        )
    }
}
