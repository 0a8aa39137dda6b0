/*
 * Pairs an icon resource id with its tint and background colors.
 */
package com.belleria.feature.msg

import androidx.compose.ui.graphics.Color

internal data class NoticeVisual(
    val iconRes: Int,
    val tint: Color,
    val background: Color,
)
