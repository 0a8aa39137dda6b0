/*
 * Holds the avatar outline width, shadow elevation and the two shadow colors as constants that
 * message list code reads directly.
 */
package com.belleria.feature.msg.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 消息列表头像轮廓与阴影：当前实现固定为「无描边、无阴影」。
 */
object MessageListAvatarDecoration {
    val outlineWidth: Dp = 0.dp
    val shadowElevation: Dp = 0.dp
    val shadowAmbient: Color = Color.Transparent
    val shadowSpot: Color = Color.Transparent
}
