package com.belleria.feature.aiChat

import kotlinx.coroutines.flow.update

// Applies resolved messages only while the conversation is still the current one.
internal fun AiChatViewModel.applyResolvedImageObjectKeys(
    resolved: List<AiChatMessage>,
    conversationID: String,
) {
    // On a mismatch the resolved list is dropped, so a late result cannot overwrite another
    // conversation.
    _uiState.update { current ->
        if (current.conversationID == conversationID) {
            current.copy(messages = resolved)
        } else {
            current
        }
    }
}
