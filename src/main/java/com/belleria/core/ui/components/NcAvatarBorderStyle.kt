/*
 * Pairs each avatar border option with its stroke width and color, so callers read both from one
 * value.
 */
package com.belleria.core.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.theme.NcColors

/** 头像描边：NONE 不描边，SUBTLE 为 1dp 浅色细边。 */
enum class NcAvatarBorderStyle(val width: Dp, val color: Color) {
    NONE(0.dp, Color.Transparent),
    SUBTLE(1.dp, NcColors.MessageBorder),
}
