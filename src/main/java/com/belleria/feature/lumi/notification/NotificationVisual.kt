/*
 * Pairs an icon resource with its tint and background colours.
 */
package com.belleria.feature.lumi.notification

import androidx.compose.ui.graphics.Color

internal data class NotificationVisual(
    val iconRes: Int,
    val tint: Color,
    val background: Color,
)
