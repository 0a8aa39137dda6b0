/*
 * Builds the text style for action count labels in a watch feed.
 */
@file:JvmName("SignalActionBarSpecsKt")

package com.belleria.app.ui.signalpublish

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Line height equals the font size and font padding is off, so the default 13 sp label gets a 13
 * sp line box with no extra platform padding above or below.
 */
fun watchFeedActionCountTextStyle(
    textColor: Color,
    fontSize: TextUnit = 13.sp,
    fontWeight: FontWeight = FontWeight.Medium,
): TextStyle = TextStyle(
    color = textColor,
    fontSize = fontSize,
    fontWeight = fontWeight,
    platformStyle = PlatformTextStyle(includeFontPadding = false),
    lineHeight = fontSize,
)
