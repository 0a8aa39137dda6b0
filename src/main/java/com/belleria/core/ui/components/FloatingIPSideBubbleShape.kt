/*
 * Builds a rounded-rectangle bubble whose pointed tail sticks out of one vertical side: the right
 * side when tailOnEnd is true, the left side otherwise. createOutline first clamps the tail and
 * corner sizes against the given size and picks the tip height. It then traces one closed path
 * along the top edge, down the right side, back along the bottom and up the left side. Two cubic
 * curves are inserted on whichever side carries the tail.
 */
package com.belleria.core.ui.components

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

/** IP 悬浮侧边栏气泡：平滑弧过渡的侧向尖角。 */
internal class FloatingIPSideBubbleShape(
    private val tailOnEnd: Boolean,
    private val cornerRadius: Dp,
    private val tailWidth: Dp,
    private val tailHeight: Dp,
) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        with(density) {
            val w = size.width
            val h = size.height
            // The tail is capped at 20% of the width and 42% of the height. For example, w = 200px
            // with a 60px tail width gives tw = 40.
            val tw = tailWidth.toPx().coerceAtMost(w * 0.20f)
            val th = tailHeight.toPx().coerceAtMost(h * 0.42f)
            val thHalf = th / 2f
            // The body spans left to right, and the tail occupies the tw-wide strip on the tail
            // side.
            val left = if (tailOnEnd) 0f else tw
            val right = if (tailOnEnd) w - tw else w
            val bodyW = right - left
            // The radius is capped at half the body width and half the height, so the corner arcs
            // cannot overlap. For example, bodyW = 160, h = 40 and a 30px radius give r = 20.
            val r = cornerRadius.toPx().coerceAtMost(bodyW / 2f).coerceAtMost(h / 2f)

            // ponto do tip: pelo menos 27dp do topo, limitado para não invadir os cantos arredondados
            val curve = thHalf * 0.35f
            // The bottom cap is applied last, so it wins on short bubbles. Example at density 1
            // with h = 100, r = 16 and th = 30: curve = 5.25, the floor is max(21.25, 27) = 27,
            // the cap is 78.75, so yTip = 27.
            val yTip = maxOf(r + curve, 27.dp.toPx()).coerceAtMost(h - r - curve)
            val yTipTopo = yTip - thHalf
            val yTipBase = yTip + thHalf

            val path = Path().apply {
                moveTo(left + r, 0f)
                lineTo(right - r, 0f)
                quadraticTo(right, 0f, right, r)

                if (tailOnEnd) {
                    // curva suave: lado da bolha -> tip -> lado da bolha (alça em formato S)
                    lineTo(right, yTipTopo)
                    // The first control point sits on the body edge, so the curve leaves the side
                    // tangentially. The second control point lies 32% of tw inside the tip.
                    val controlStrength = thHalf * 0.45f
                    cubicTo(
                        right, yTipTopo + controlStrength,
                        w - (tw * 0.32f), yTip - (thHalf * 0.32f),
                        w, yTip,
                    )
                    // Mirrors the first curve about yTip and returns to the body edge at yTipBase.
                    cubicTo(
                        w - (tw * 0.32f), yTip + (thHalf * 0.32f),
                        right, yTipBase - controlStrength,
                        right, yTipBase,
                    )
                }
                lineTo(right, h - r)
                quadraticTo(right, h, right - r, h)
                lineTo(left + r, h)
                quadraticTo(left, h, left, h - r)

                // The path is going upward here, so the left tail starts at yTipBase and ends at
                // yTipTopo, the reverse of the right-side order.
                if (!tailOnEnd) {
                    // curva suave simétrica (tip para a esquerda)
                    lineTo(left, yTipBase)
                    val controlStrength = thHalf * 0.45f
                    cubicTo(
                        left, yTipBase - controlStrength,
                        tw * 0.32f, yTip + (thHalf * 0.32f),
                        0f, yTip,
                    )
                    cubicTo(
                        tw * 0.32f, yTip - (thHalf * 0.32f),
                        left, yTipTopo + controlStrength,
                        left, yTipTopo,
                    )
                }

                lineTo(left, r)
                quadraticTo(left, 0f, left + r, 0f)
                close()
            }
            // Generic is used because the curved path cannot be expressed as a plain rounded
            // rectangle.
            return Outline.Generic(path)
        }
    }
}
