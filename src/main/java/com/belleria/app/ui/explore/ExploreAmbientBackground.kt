/*
 * Fills its area with a radial gradient running from a center color to an edge color, with center
 * and radius computed in pixels from the box's measured constraints.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import kotlin.math.max

private val ExploreAmbientCenterColor = Color(0xFF9AA8F0)
private val ExploreAmbientEdgeColor = Color(0xFFF5F8FD)

/**
 * 全屏径向渐变背景。
 *
 * @param enabled 当前未使用。
 * @param dark 当前未使用。
 */
@Composable
fun ExploreAmbientBackground(
    enabled: Boolean,
    dark: Boolean,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize(),
    ) {
        // Constraints are in dp while Brush.radialGradient takes pixels, hence the density
        // conversion.
        val wPx = with(density) { maxWidth.toPx() }
        val hPx = with(density) { maxHeight.toPx() }
        // Center sits mid-width and just above mid-height: a 1080×2400 px box gives (540, 1008).
        val c = Offset(wPx * 0.50f, hPx * 0.42f)
        // Radius is 72% of the longer side: 1728 px for that box, which exceeds the roughly 1493
        // px to its farthest corner.
        val r = max(wPx, hPx) * 0.72f
        Box(
            Modifier
                .fillMaxSize()
                .background(
                    Brush.radialGradient(
                        colors = listOf(ExploreAmbientCenterColor, ExploreAmbientEdgeColor),
                        center = c,
                        radius = r,
                    ),
                ),
        )
    }
}
