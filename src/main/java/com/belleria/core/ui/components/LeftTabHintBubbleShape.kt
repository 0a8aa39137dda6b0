/*
 * Builds a rounded-rectangle bubble whose tail points left, ending at the vertical middle of the
 * left edge. createOutline reserves tailW pixels on the left for the tail and draws the body to
 * the right of that. It traces one closed path from the top-left corner around the body, and on
 * the left side bends out to the tip and back using two quadratic curves.
 */
package com.belleria.core.ui.components

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

/** Forma: retangulo arredondado com cauda saliente para a esquerda, vertice em [0, 0.5]. */
internal class LeftTabHintBubbleShape(
    private val cornerRadius: Dp,
    private val tailWidth: Dp,
    private val tailHeight: Dp,
) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        with(density) {
            val tailW = tailWidth.toPx()
            val tailH = tailHeight.toPx()
            // The radius is capped at half the smaller of the body width and the height. For
            // example, width 120, tailW 8 and height 36 give a cap of 18.
            val r = cornerRadius.toPx().coerceAtMost(minOf(size.width - tailW, size.height) / 2f)
            val midY = size.height / 2f
            val halfTail = tailH / 2f
            val path = Path().apply {
                moveTo(tailW + r, 0f)
                lineTo(size.width - r, 0f)
                quadraticTo(size.width, 0f, size.width, r)
                lineTo(size.width, size.height - r)
                quadraticTo(size.width, size.height, size.width - r, size.height)
                lineTo(tailW + r, size.height)
                quadraticTo(tailW, size.height, tailW, size.height - r)
                lineTo(tailW, midY + halfTail)
                // Both curves share the control point (tailW * 0.35, midY), so they meet at (0,
                // midY) as a sharp tip.
                quadraticTo(tailW * 0.35f, midY, 0f, midY)
                quadraticTo(tailW * 0.35f, midY, tailW, midY - halfTail)
                lineTo(tailW, r)
                quadraticTo(tailW, 0f, tailW + r, 0f)
                close()
            }
            return Outline.Generic(path)
        }
    }
}
