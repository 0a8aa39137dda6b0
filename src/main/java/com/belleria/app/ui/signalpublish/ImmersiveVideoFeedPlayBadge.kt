/*
 * Draws a play badge centered in a Box that fills all available space. Its receiver means it can
 * run only as AnimatedVisibility content. The glyph is white at 80% alpha over a translucent black
 * circle.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Suppress("unused")
internal val immersiveVideoFeedPlayBadge: @Composable AnimatedVisibilityScope.() -> Unit = { Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
    // Modifier order sets the look: clip then background paint a 64 dp circle in 40% black.
    // Padding comes last, so it insets only the glyph, leaving it 64 - 2 × 12 = 40 dp.
    Icon(
        imageVector = Icons.Default.PlayArrow,
        contentDescription = "播放",
        modifier = Modifier.size(64.dp)
            .clip(CircleShape)
            .background(Color.Black.copy(alpha = 0.4f))
            .padding(12.dp),
        tint = Color.White.copy(alpha = 0.8f)
    )
} }
