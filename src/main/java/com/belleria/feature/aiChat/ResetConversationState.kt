/*
 * Sets isPausedByPreview to false on the view model's conversation state, replacing the state
 * under stateMutex.
 */
package com.belleria.feature.aiChat

import kotlinx.coroutines.sync.withLock

internal suspend fun VoiceCallViewModel.markPreviewPlaybackStopped() {
    stateMutex.withLock {
        conversationState = conversationState.copy(
            isPausedByPreview = false
        )
    }
}
