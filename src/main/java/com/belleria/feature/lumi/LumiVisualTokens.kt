/*
 * Holds fixed spacing, corner radius and text size values for Lumi message bubbles, the input bar
 * and list items, in dp and sp.
 */
package com.belleria.feature.lumi

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object LumiVisualTokens {
    val messagePaddingH: Dp = 12.dp
    val messagePaddingV: Dp = 12.dp
    val bubbleRadiusLg: Dp = 20.dp
    val messageText: TextUnit = 14.sp
    val messageLineHeight: TextUnit = 22.75.sp
    val inputBarOuterRadius: Dp = 24.dp
    val inputFieldInnerRadius: Dp = 14.dp
    val listItemSpacing: Dp = 12.dp
}
