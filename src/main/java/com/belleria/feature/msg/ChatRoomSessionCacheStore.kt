/*
 * Caches chat room state in memory per string key for the life of the process, so a room can be
 * restored on return. Each write builds a fresh ChatRoomCachedState from the given UI state and
 * carries over the fields that call leaves alone. markReentryIntent sets the intent and anchor,
 * and consumeResumeTarget reads them once and clears them; the consumed prompt key survives every
 * call.
 */
package com.belleria.feature.msg

import com.belleria.feature.msg.ui.ChatRoomReentryIntent
import com.belleria.feature.msg.ui.ChatRoomResumeTarget
import com.belleria.feature.msg.ui.ChatRoomViewportAnchor
import com.belleria.feature.msg.ui.resolveChatRoomResumeTarget

internal object ChatRoomSessionCacheStore {
    private val entries = mutableMapOf<String, ChatRoomCachedState>()

    fun cachedState(key: String): ChatRoomCachedState? =
        entries[key]

    /**
     * Keeps intent, anchor and consumed key; for a new key they start null.
     */
    fun storeUiState(
        key: String,
        uiState: ChatRoomUiState
    ) {
        val current = entries[key]
        entries[key] = ChatRoomCachedState(
            uiState = uiState,
            pendingIntent = current?.pendingIntent,
            anchor = current?.anchor,
            consumedUnreadInsightPromptKey = current?.consumedUnreadInsightPromptKey
        )
    }

    fun markReentryIntent(
        key: String,
        uiState: ChatRoomUiState,
        intent: ChatRoomReentryIntent,
        anchor: ChatRoomViewportAnchor?
    ) {
        val current = entries[key]
        entries[key] = ChatRoomCachedState(
            uiState = uiState,
            pendingIntent = intent,
            anchor = anchor,
            consumedUnreadInsightPromptKey = current?.consumedUnreadInsightPromptKey
        )
    }

    /**
     * Clearing the candidate keeps a restored state from showing the same prompt again.
     */
    fun markUnreadInsightPromptConsumed(
        key: String,
        promptKey: String,
        uiState: ChatRoomUiState
    ) {
        val current = entries[key]
        entries[key] = ChatRoomCachedState(
            uiState = uiState.copy(unreadInsightPromptCandidate = null),
            pendingIntent = current?.pendingIntent,
            anchor = current?.anchor,
            consumedUnreadInsightPromptKey = promptKey
        )
    }

    fun consumeResumeTarget(
        key: String
    ): ChatRoomResumeTarget {
        // An unknown key yields None without creating an entry.
        val current = entries[key] ?: return ChatRoomResumeTarget.None
        // A second call therefore resolves from a null intent and anchor.
        entries[key] = current.copy(
            pendingIntent = null,
            anchor = null
        )
        return resolveChatRoomResumeTarget(
            pendingIntent = current.pendingIntent,
            anchor = current.anchor
        )
    }
}
