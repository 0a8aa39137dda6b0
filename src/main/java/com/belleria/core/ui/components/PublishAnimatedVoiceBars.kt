/*
 * Draws five rounded vertical bars centered in a row, each growing from 8 dp to its own peak
 * height and back forever, staggered so they ripple like a voice level meter.
 */
package com.belleria.core.ui.components

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun PublishAnimatedVoiceBars(
    color: Color,
    modifier: Modifier = Modifier,
) {
    val infiniteTransition = rememberInfiniteTransition(label = "voice_bars")
    // Peak heights in dp, one bar per entry; every bar starts at 8, so an entry must exceed 8 for
    // its bar to move.
    val barHeights = listOf(16f, 26f, 34f, 22f, 14f)
    
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Equal-weight spacers on both ends push the bars to the horizontal center.
        Spacer(Modifier.weight(1f))
        // The bar at index 2 gets a 200 ms delay before its 500 ms tween, so neighbouring bars are
        // 100 ms apart.
        barHeights.forEachIndexed { index, max ->
            val h by infiniteTransition.animateFloat(
                initialValue = 8f,
                targetValue = max,
                animationSpec = infiniteRepeatable(
                    animation = tween(500, delayMillis = index * 100),
                    repeatMode = RepeatMode.Reverse,
                ),
                label = "bar_$index"
            )
            // Height follows the animated value as dp, and a 2.5 dp corner radius on a 5 dp width
            // fully rounds the ends.
            Box(
                modifier = Modifier
                    .width(5.dp)
                    .height(h.dp)
                    .background(color, RoundedCornerShape(2.5.dp))
            )
        }
        Spacer(Modifier.weight(1f))
    }
}
