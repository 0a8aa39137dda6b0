/*
 * Blurs and fades scrolling content at its top and bottom edges, and reuses that blur behind a
 * header avatar. rememberOverviewScrollBackdrop supplies two graphics layers that both modifiers
 * share. On each draw, overviewScrollEdgeBlur records the content into the first layer and, on API
 * 31 and up, a blurred copy into the second. assistantShellHeaderAvatarBackdrop then draws the
 * second layer, so it shows whatever the edge-blur modifier last recorded there. The edge bands
 * are sized from the given insets and never reach past the middle.
 */
package com.belleria.app.ui.assistantshell

import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun rememberOverviewScrollBackdrop(): OverviewScrollBackdrop {
    val content = rememberGraphicsLayer()
    val blurred = rememberGraphicsLayer()
    // Keyed on both layers, so the same backdrop object is kept for as long as the layers are.
    return remember(content, blurred) { OverviewScrollBackdrop(content, blurred) }
}

/**
 * Fades the content out towards the top and bottom edges and, on API 31+, overlays a blurred
 * copy of it in those edge bands, followed by a tinted gradient.
 */
@Composable
fun Modifier.overviewScrollEdgeBlur(
    topInset: Dp,
    bottomInset: Dp,
    backdrop: OverviewScrollBackdrop
): Modifier {
    val content = backdrop.content
    val blurred = backdrop.blurred
    val density = LocalDensity.current
    // The blur radius is converted to pixels once per density rather than on every draw.
    val blurEffect = remember(density) {
        with(density) {
            val radius = 12.dp.toPx()
            BlurEffect(radiusX = radius, radiusY = radius, edgeTreatment = TileMode.Clamp)
        }
    }
    val layerPaint = remember { Paint() }
    return drawWithContent {
        // Recorded again on every draw, so both layers follow the current scroll position.
        content.record { this@drawWithContent.drawContent() }
        // Bands never pass the middle. At 800px height, a 200px top inset stays 200px while a
        // 500px one is capped at 400px, and a 100px bottom inset gives a bottomPx of 700.
        val topPx = topInset.toPx().coerceAtMost(size.height / 2f)
        val bottomPx = (size.height - bottomInset.toPx()).coerceAtLeast(size.height / 2f)
        // Returns early so the gradient stops below never divide by a zero height.
        if (size.height <= 0f) {
            return@drawWithContent
        }
        // Draw the recorded content masked so it fades out at both edges.
        drawContext.canvas.saveLayer(Rect(Offset.Zero, size), layerPaint)
        drawLayer(content)
        drawRect(
            brush = Brush.verticalGradient(
                0f to Color.Transparent,
                (topPx / size.height) to Color.Black,
                (bottomPx / size.height) to Color.Black,
                1f to Color.Transparent
            ),
            blendMode = BlendMode.DstIn
        )
        drawContext.canvas.restore()

        // Render effects on graphics layers require API 31.
        val canBlur = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
        if (canBlur) {
            blurred.renderEffect = blurEffect
            // The render effect blurs this layer's copy of the content layer and leaves the
            // content layer itself sharp.
            blurred.record { drawLayer(content) }
        }
        listOf(
            0f to topPx,
            bottomPx to size.height
        ).forEachIndexed { index, (start, end) ->
            val isTop = index == 0
            // Each band is clipped so its blur and tint stay inside 0..topPx or bottomPx..height.
            clipRect(0f, start, size.width, end) {
                if (canBlur) {
                    drawContext.canvas.saveLayer(Rect(0f, start, size.width, end), layerPaint)
                    drawLayer(blurred)
                    // Fades the blurred copy from opaque at the outer edge to clear at the inner
                    // edge of the band.
                    drawRect(
                        brush = Brush.verticalGradient(
                            colors = if (isTop) {
                                listOf(Color.Black, Color.Transparent)
                            } else {
                                listOf(Color.Transparent, Color.Black)
                            },
                            startY = start,
                            endY = end
                        ),
                        topLeft = Offset(0f, start),
                        size = Size(size.width, end - start),
                        blendMode = BlendMode.DstIn
                    )
                    drawContext.canvas.restore()
                }
                // Without a blurred copy the wash is made denser, at 0.94 alpha instead of 0.55.
                val tint = Color(0xFFF5F3FF).copy(alpha = if (canBlur) 0.55f else 0.94f)
                drawRect(
                    brush = Brush.verticalGradient(
                        colors = if (isTop) {
                            listOf(tint, Color.Transparent)
                        } else {
                            listOf(Color.Transparent, tint)
                        },
                        startY = start,
                        endY = end
                    ),
                    topLeft = Offset(0f, start),
                    size = Size(size.width, end - start)
                )
            }
        }
    }
}

/**
 * Draws the blurred backdrop (offset to the avatar's position in the header) clipped to the
 * avatar's rounded shape, with a translucent white wash, beneath the content.
 */
fun Modifier.assistantShellHeaderAvatarBackdrop(
    backdrop: OverviewScrollBackdrop?,
    top: Dp
): Modifier = drawWithContent {
    // The avatar clip takes its corner radius from the design token, in pixels at the current
    // density.
    val radius = AssistantShellOverviewDesignTokens.headerAvatarRadius.toPx()
    val clip = Path().apply {
        addRoundRect(RoundRect(Rect(Offset.Zero, size), CornerRadius(radius, radius)))
    }
    clipPath(clip) {
        if (backdrop != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The negative shift moves the backdrop point at (header inset, top) to the avatar's
            // origin, so the blur lines up with the content underneath.
            val shiftX = -AssistantShellOverviewDesignTokens.headerHorizontalInset.toPx()
            val shiftY = -top.toPx()
            translate(shiftX, shiftY) {
                drawLayer(backdrop.blurred)
            }
        }
        // The wash is drawn even without a backdrop or below API 31, and the content is drawn over
        // it.
        drawRect(color = Color.White.copy(alpha = 0.50f))
    }
    drawContent()
}
