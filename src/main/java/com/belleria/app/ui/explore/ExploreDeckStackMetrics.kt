/*
 * Holds a deck stack's height and offsets as Dp, plus z rotation and opacity.
 */
package com.belleria.app.ui.explore

import androidx.compose.ui.unit.Dp

private data class ExploreDeckStackMetrics(
    val height: Dp,
    val offsetX: Dp,
    val offsetY: Dp,
    val rotationZ: Float,
    val alpha: Float,
)
