/*
 * Draws a filled circle tinted by selection state and, only when selected, a white two-stroke
 * check whose points are fractions of the canvas, so the mark scales with any size.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.theme.SocialDesignTokens

/**
 * 共用选择圆点组件，统一多选/选区语义。
 */
@Composable
fun NcSelectionMark(
    selected: Boolean,
    modifier: Modifier = Modifier,
    size: Dp = 14.dp,
) {
    Canvas(modifier.size(size)) {
        // The stroke width stays 1.6dp whatever the size, so at the default 14dp it is about 11%
        // of the diameter and thins relative to larger marks.
        val stroke = 1.6.dp.toPx()
        // With no radius or center given, the circle fills the smaller canvas side and is
        // centered.
        drawCircle(
            color = if (selected) {
                SocialDesignTokens.PRIMARY600
            } else {
                Color(0xFFE2E4E9)
            },
        )
        if (selected) {
            // Both strokes share the point (0.43, 0.68), and round caps hide the joint; at 14dp
            // the short arm runs from (3.78, 7.28) to (6.02, 9.52) dp.
            drawLine(
                color = Color.White,
                start = Offset(this.size.width * 0.27f, this.size.height * 0.52f),
                end = Offset(this.size.width * 0.43f, this.size.height * 0.68f),
                strokeWidth = stroke,
                cap = StrokeCap.Round,
            )
            // The long arm rises to (10.36, 4.76) dp at 14dp.
            drawLine(
                color = Color.White,
                start = Offset(this.size.width * 0.43f, this.size.height * 0.68f),
                end = Offset(this.size.width * 0.74f, this.size.height * 0.34f),
                strokeWidth = stroke,
                cap = StrokeCap.Round,
            )
        }
    }
}
