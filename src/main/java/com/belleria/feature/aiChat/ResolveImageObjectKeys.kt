/*
 * Rewrites image messages so stored object keys become preview URLs, then applies the new list to
 * the view model on the main dispatcher.
 */
package com.belleria.feature.aiChat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AiChatViewModel.resolveImageObjectKeys(messages: List<AiChatMessage>, conversationID: String) {
    val resolved = messages.map { visible ->
        if (visible.type != AiChatMessageType.Image) return@map visible
        // Object keys are turned into preview URLs; URLs and local paths are kept as they are.
        val keys = visible.imageUris.map { uri ->
            if (uri.startsWith("http") || uri.startsWith("/")) {
                uri
            } else {
                // If the lookup fails, the raw key is kept, so each message keeps as many URIs as
                // it had.
                aiChatRepository.getPreviewUrl(uri)
                    .getOrNull()
                    ?: uri
            }
        }
        visible.copy(
            imageUris = keys,
            imageUri = keys.firstOrNull(),
        )
    }
    // Applied only after every message has been mapped.
    withContext(Dispatchers.Main) {
        applyResolvedImageObjectKeys(resolved, conversationID)
    }
}
