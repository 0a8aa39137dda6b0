/*
 * A tag label for an attached product, with default text and background colors.
 */
package com.belleria.feature.msg.ui

import androidx.compose.ui.graphics.Color

data class ChatAttachmentProductTagItem(
    val text: String,
    val textColor: Color = Color(0xFFF6B15A),
    val backgroundColor: Color = Color(0x332A2D39)
)
