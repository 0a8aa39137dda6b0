package com.belleria.feature.msg.ui

import androidx.compose.ui.geometry.Offset

import com.belleria.feature.msg.MessageConversationUiModel

/**
 * 会话列表长按后记录的行与按压位置（行内坐标）。
 */
internal data class CircleConversationRowContextMenu(
    val conversation: MessageConversationUiModel,
    val pressOffsetInRow: Offset,
)
