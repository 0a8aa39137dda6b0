/*
 * Outlines a circle of the given radius around a center point for a reveal clip. The outline
 * ignores the layout size, so the circle can reach past it.
 */
package com.belleria.app.ui.orb

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

internal data class CircularRevealShape(
    val center: Offset,
    val radius: Float,
) : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density,
    ): Outline {
        val bounds = Rect(
            left = center.x - radius,
            top = center.y - radius,
            right = center.x + radius,
            bottom = center.y + radius,
        )
        // Corner radii equal to the radius make the square bounds a circle; for example, center
        // (100,50) with radius 20 gives bounds 80..120 by 30..70.
        return Outline.Rounded(RoundRect(bounds, CornerRadius(radius, radius)))
    }
}
