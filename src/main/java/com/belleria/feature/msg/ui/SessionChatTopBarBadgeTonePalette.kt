package com.belleria.feature.msg.ui

import androidx.compose.ui.graphics.Color

/**
 * 聊天顶栏徽章的配色：文字色、描边色与背景填充色。
 *
 * @property textColor 徽章文字色。
 * @property borderColor 描边色。
 * @property backgroundColor 背景填充色。
 */
internal data class SessionChatTopBarBadgeTonePalette(
    val textColor: Color,
    val borderColor: Color,
    val backgroundColor: Color,
)
