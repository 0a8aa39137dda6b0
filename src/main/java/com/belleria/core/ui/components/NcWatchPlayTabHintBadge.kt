/*
 * Draws a small text bubble whose fill depends on the hint style, clipped to a
 * LeftTabHintBubbleShape with a corner radius and tail sizes. The style picks one of two
 * backgrounds from WatchPlayTabHintBadgeColors, and the text color is the same for both.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Watch/Play tab 左侧提示气泡。 */
@Composable
fun NcWatchPlayTabHintBadge(
    label: String,
    style: WatchPlayTabHintStyle,
    modifier: Modifier = Modifier,
) {
    // The when is exhaustive over both styles, so adding a style will not compile until a color is
    // chosen here.
    val background = when (style) {
        WatchPlayTabHintStyle.Dynamic -> WatchPlayTabHintBadgeColors.dynamicBackground
        WatchPlayTabHintStyle.Activity -> WatchPlayTabHintBadgeColors.activityBackground
    }
    // With no keys, remember keeps one shape instance across recompositions, which works because
    // all its sizes are constants.
    val shape = remember {
        LeftTabHintBubbleShape(
            cornerRadius = 8.dp,
            tailWidth = 5.dp,
            tailHeight = 8.dp,
        )
    }
    // Clip and background use the same shape so both follow the bubble outline. Padding comes
    // after them, so it insets the text inside the painted area, with start padding 1 dp wider
    // than end.
    Box(
        modifier = modifier
            .clip(shape)
            .background(background, shape)
            .padding(start = 7.dp, top = 2.dp, end = 6.dp, bottom = 2.dp),
        contentAlignment = Alignment.Center,
    ) {
        // At default font scale, a 12 sp line plus 2 dp padding above and below gives a bubble
        // about 16 dp tall.
        Text(
            text = label,
            color = WatchPlayTabHintBadgeColors.text,
            fontSize = 10.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 12.sp,
        )
    }
}
