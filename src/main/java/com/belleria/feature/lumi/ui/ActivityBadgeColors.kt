/*
 * Private holder for three badge colors: text, background and border.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.ui.graphics.Color

private data class ActivityBadgeColors(
    val textColor: Color,
    val backgroundColor: Color,
    val borderColor: Color,
)
