/*
 * Pairs the conversation a context menu acts on with where the press landed, measured inside its
 * row.
 */
package com.belleria.feature.msg.ui

import androidx.compose.ui.geometry.Offset

import com.belleria.feature.msg.MessageConversationUiModel

internal data class ConversationRowContextMenu(
    val conversation: MessageConversationUiModel,
    val pressOffsetInRow: Offset
)
