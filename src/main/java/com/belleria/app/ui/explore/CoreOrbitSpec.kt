/*
 * Bundles radius, axis scale factors, color and stroke width into one immutable drawing value.
 */
package com.belleria.app.ui.explore

import androidx.compose.ui.graphics.Color

internal data class CoreOrbitSpec(
    val radius: Float,
    val scaleX: Float,
    val scaleY: Float,
    val color: Color,
    val strokeWidth: Float
)
