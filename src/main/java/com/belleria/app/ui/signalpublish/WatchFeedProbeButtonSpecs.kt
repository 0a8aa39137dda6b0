/*
 * Holds the watch feed probe button's corner, padding and border tokens plus two gradient stop
 * arrays. The background stops reuse the accent colors and positions at 0.1 alpha each, so the
 * fill is a faint version of the accent gradient.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object WatchFeedProbeButtonSpecs {
    val CornerRadius: Dp = 10.dp
    val ContentPaddingHorizontal: Dp = 10.dp
    val BorderWidth: Dp = 1.dp

    /**
     * 线性渐变 #395FF2 → #904BFA → #F34D91。
     */
    val AccentGradientStops: Array<Pair<Float, Color>> = arrayOf(
        0f to Color(0xFF395FF2),
        0.4804f to Color(0xFF904BFA),
        1f to Color(0xFFF34D91),
    )

    /**
     * 同色标渐变，每个 stop alpha 0.1。
     */
    val BackgroundGradientStops: Array<Pair<Float, Color>> = arrayOf(
        0f to Color(0xFF395FF2).copy(alpha = 0.1f),
        0.4804f to Color(0xFF904BFA).copy(alpha = 0.1f),
        1f to Color(0xFFF34D91).copy(alpha = 0.1f),
    )
}
