/*
 * Fixed sizes, fractions, drag thresholds and scrim alpha for the picker sheet, shared as
 * constants.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.ui.unit.dp

/**
 * Signal publish image picker sheet geometry.
 */
object SignalPublishBodyPickerSpecs {
    const val defaultFraction = 0.7f
    /**
     * This has the same value as defaultFraction.
     */
    const val maxFraction = 0.7f
    val topRadius = 20.dp
    val dragHandleWidth = 36.dp
    val dragHandleHeight = 4.dp
    val dragHandleTopPadding = 8.dp
    val dragSnapThreshold = 80.dp
    val dragDismissThreshold = 140.dp
    const val scrimAlpha = 0.7f
}
