/*
 * Traces a card outline whose top ends at 67.8% of the width while the lower part spans it fully,
 * leaving a notch at the top-right corner; every point is a fraction of the size, so layout
 * direction and density play no part.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * 右侧带缺口的卡片轮廓，所有坐标按尺寸比例计算。
 */
object OverviewIdeaNotchedCardShape : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density,
    ): Outline {
        val w = size.width
        val h = size.height
        val path = Path()
        path.moveTo(w * 0.12f, 0f)
        path.lineTo(w * 0.58f, 0f)
        path.cubicTo(w * 0.634f, 0f, w * 0.678f, h * 0.067f, w * 0.678f, h * 0.15f)
        path.lineTo(w * 0.678f, h * 0.25f)
        // Steps out of the notch: on a 200 by 100 card, it runs from (135.6, 25) to (158, 45).
        path.cubicTo(w * 0.678f, h * 0.35f, w * 0.72f, h * 0.43f, w * 0.79f, h * 0.45f)
        path.cubicTo(w, h * 0.46f, w, h * 0.55f, w, h * 0.625f)
        path.lineTo(w, h * 0.82f)
        path.cubicTo(w, h * 0.919f, w * 0.937f, h, w * 0.86f, h)
        path.lineTo(w * 0.12f, h)
        path.cubicTo(w * 0.05f, h, 0f, h * 0.92f, 0f, h * 0.82f)
        path.lineTo(0f, h * 0.18f)
        path.cubicTo(0f, h * 0.08f, w * 0.05f, 0f, w * 0.12f, 0f)
        path.close()
        return Outline.Generic(path)
    }
}
