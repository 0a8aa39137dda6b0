/*
 * Clears the preview pause flag on conversationState while holding stateMutex, so concurrent state
 * copies don't overwrite it.
 */
package com.belleria.feature.aiChat

import kotlinx.coroutines.sync.withLock

internal suspend fun VoiceCallViewModel.resetConversationStateLocked() {
    stateMutex.withLock {
        conversationState = conversationState.copy(isPausedByPreview = false)
    }
}
