/*
 * Holds one cached chat room snapshot: UI state plus an optional reentry intent, viewport anchor
 * and consumed unread-insight prompt key.
 */
package com.belleria.feature.msg

import com.belleria.feature.msg.ui.ChatRoomReentryIntent
import com.belleria.feature.msg.ui.ChatRoomViewportAnchor

internal data class ChatRoomCachedState(
    val uiState: ChatRoomUiState,
    val pendingIntent: ChatRoomReentryIntent? = null,
    val anchor: ChatRoomViewportAnchor? = null,
    val consumedUnreadInsightPromptKey: String? = null
)
