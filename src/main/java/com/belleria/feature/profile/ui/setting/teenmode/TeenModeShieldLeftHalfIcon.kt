/*
 * Draws a shield outline with its left half filled, from a path defined in a 24x24 unit space. The
 * path is built and unwrapped to a native path once. Each draw then centres and scales that square
 * into the canvas, fills the part left of x = 12 and strokes the whole outline.
 */
package com.belleria.feature.profile.ui.setting.teenmode

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.AndroidPath
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 盾牌图标：左半侧实色填充，整体 1.6 单位描边（基于 24x24 视口居中缩放）。
 */
@Composable
fun TeenModeShieldLeftHalfIcon(
    modifier: Modifier = Modifier,
    iconSize: Dp = 20.dp,
    color: Color = Color(0xFF2F3437),
) {
    val shieldPath = remember {
        createShieldPath()
    }
    // Throws if the Compose path is not backed by an Android path, since the native canvas needs
    // one.
    val androidPath = remember(shieldPath) {
        (shieldPath as? AndroidPath)?.internalPath
            ?: throw UnsupportedOperationException("Unable to obtain android.graphics.Path")
    }

    Canvas(modifier = modifier.size(iconSize)) {
        // Fits the 24-unit square to the shorter side: a 60x40 px canvas gives scale 40/24 ≈ 1.67
        // and offsets (10, 0).
        val scale = minOf(size.width, size.height) / 24f
        val offsetX = (size.width - 24f * scale) / 2f
        val offsetY = (size.height - 24f * scale) / 2f

        val fillPaint = android.graphics.Paint().apply {
            this.color = color.toArgb()
            style = android.graphics.Paint.Style.FILL
            isAntiAlias = true
        }

        val strokePaint = android.graphics.Paint().apply {
            this.color = color.toArgb()
            style = android.graphics.Paint.Style.STROKE
            // Measured in viewport units because the path is drawn after scale(): at scale 2.5 it
            // is 4 px wide.
            strokeWidth = 1.6f
            isAntiAlias = true
            strokeJoin = android.graphics.Paint.Join.ROUND
        }

        drawContext.canvas.nativeCanvas.apply {
            // 左半侧
            save()
            translate(offsetX, offsetY)
            scale(scale, scale)
            clipRect(0f, 0f, 12f, 24f)
            drawPath(androidPath, fillPaint)
            restore()

            // 全量描边
            save()
            translate(offsetX, offsetY)
            scale(scale, scale)
            drawPath(androidPath, strokePaint)
            restore()
        }
    }
}

private fun createShieldPath(): Path {
    return Path().apply {
        // Traces (12,2), (4,5), (4,11.09), curves to the tip (12,22), up to (20,11.09), then
        // (20,5) and back; mirror-symmetric about x = 12, which the left-half clip relies on.
        moveTo(12f, 2f)
        lineTo(4f, 5f)
        relativeLineTo(0f, 6.09f)
        relativeCubicTo(0f, 5.05f, 3.41f, 9.76f, 8f, 10.91f)
        relativeCubicTo(4.59f, -1.15f, 8f, -5.86f, 8f, -10.91f)
        lineTo(20f, 5f)
        relativeLineTo(-8f, -3f)
        close()
    }
}
