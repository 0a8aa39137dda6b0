package com.belleria.feature.lumi

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object LumiVisualTokens {
    val MessagePaddingH: Dp = 12.dp
    val MessagePaddingV: Dp = 12.dp
    val BubbleRadiusLg: Dp = 20.dp
    val MessageText: TextUnit = 14.sp
    /**
     * With 14sp text this gives a line height ratio of 22.75 / 14 = 1.625.
     */
    val MessageLineHeight: TextUnit = 22.75.sp
    val InputBarOuterRadius: Dp = 24.dp
    val InputFieldInnerRadius: Dp = 14.dp
    /**
     * This equals the message padding, so list gaps match the padding inside a bubble.
     */
    val ListItemSpacing: Dp = 12.dp
}
