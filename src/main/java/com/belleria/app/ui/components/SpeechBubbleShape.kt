package com.belleria.app.ui.components

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.min

/**
 * 带底部居中三角形尾巴的气泡 Shape。
 *
 * - [cornerRadius]：主体圆角，不超过主体宽、高较小者的一半
 * - [tailBaseWidth]：尾巴底部基宽
 * - [tailHeight]：尾巴指向下方长度
 *
 * 返回 [Outline.Generic]。
 */
class SpeechBubbleShape(
    private val cornerRadius: Dp,
    private val tailBaseWidth: Dp,
    private val tailHeight: Dp
) : Shape {

    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val taH = with(density) { tailHeight.toPx() }
        // The radius is capped at half the smaller of the width and the body height, with the tail
        // excluded, so opposite corners never overlap. For example, 100×40 px with a 7 px tail
        // caps r at 16.5.
        val r = with(density) { cornerRadius.toPx() }.coerceAtMost(min(size.width, size.height - taH) / 2f)
        val taW = with(density) { tailBaseWidth.toPx() }

        val bodyBottom = size.height - taH           // 主体下边 y（尾巴根部）
        val half = size.width / 2f
        val halfTa = taW / 2f                        // 尾巴底部半宽
        val bottomEdge = size.height                 // 尾巴尖端 y

        val path = Path().apply {
            moveTo(r, 0f)
            // Top edge & top-right corner
            lineTo(size.width - r, 0f)
            // Each corner is a quadratic curve with its control point at the box corner,
            // approximating a round arc.
            quadraticTo(size.width, 0f, size.width, r)
            // Right edge & bottom-right corner
            lineTo(size.width, bodyBottom - r)
            quadraticTo(size.width, bodyBottom, size.width - r, bodyBottom)
            // Bottom edge → tail
            lineTo(half + halfTa, bodyBottom)
            // Tail curves: control points offset by 35% of the half tail width on each side
            val spread = 0.35f * halfTa
            // Both tail curves put their control points at the tip's y, which rounds the tip. A 20
            // px base gives halfTa 10 and control points 3.5 px either side of center.
            quadraticTo(half + spread, bottomEdge, half, bottomEdge)
            quadraticTo(half - spread, bottomEdge, half - halfTa, bodyBottom)
            // Back to bottom-left corner
            lineTo(r, bodyBottom)
            quadraticTo(0f, bodyBottom, 0f, bodyBottom - r)
            // Left edge & top-left corner
            lineTo(0f, r)
            quadraticTo(0f, 0f, r, 0f)
            close()
        }
        return Outline.Generic(path)
    }
}
