/*
 * Paints a layered backdrop behind the content. A flat base colour comes first. Over it goes a
 * vertical wash that fades to fully transparent by 70% of the height. Two radial glows go on top,
 * drawn behind whatever the modified element draws.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

@Composable
internal fun Modifier.assistantShellWorkBackground(): Modifier {
    // This is read during composition because the draw lambda cannot read composition locals. It
    // converts the fixed dp glow radii into pixels.
    val density = LocalDensity.current
    // Each later modifier paints over the earlier ones, so the gradient covers the base and the
    // glows cover both.
    return this
        .background(Color(0xFFF3F4F8))
        .background(
            Brush.verticalGradient(
                0.00f to Color(0xFFFAF8FF),
                0.26f to Color(0xFFECE8FA),
                0.46f to Color(0xFFE4DFF5),
                0.60f to Color(0xFFF3F4F8).copy(alpha = 0.4f),
                0.70f to Color(0xFFF3F4F8).copy(alpha = 0f)
            )
        )
        .drawBehind {
            // The glow centre scales with size while the radius stays 260dp. For example, a
            // 1000×2000 px area puts the centre at (880, 480).
            drawRect(
                brush = Brush.radialGradient(
                    0.0f to Color(0xFF7C8CFF).copy(alpha = 0.3f),
                    0.5f to Color(0xFF535DFF).copy(alpha = 0.12f),
                    1.0f to Color.Transparent,
                    center = Offset(size.width * 0.88f, size.height * 0.24f),
                    radius = with(density) { 260.dp.toPx() }
                )
            )
            // This is a second, fainter and smaller glow on the left side.
            drawRect(
                brush = Brush.radialGradient(
                    0.0f to Color(0xFF4DD9E8).copy(alpha = 0.14f),
                    1.0f to Color.Transparent,
                    center = Offset(size.width * 0.12f, size.height * 0.38f),
                    radius = with(density) { 160.dp.toPx() }
                )
            )
        }
}
