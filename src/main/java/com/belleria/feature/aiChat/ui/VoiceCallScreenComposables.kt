/*
 * Defines two composable lambdas for a voice call screen. One shows the welcome bubble as
 * lazy-list item content. The other draws a static loading placeholder: three translucent white
 * boxes stacked with 10 dp gaps. Because they are stored as values, they can be passed straight to
 * slots expecting those lambda types.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The LazyItemScope receiver means this can only be invoked as content inside a lazy list item.
 */
internal val voiceWelcomeBubbleItem: @Composable LazyItemScope.() -> Unit = {
    VoiceWelcomeBubble()
}

internal val voiceCardSkeleton: @Composable () -> Unit = {
    Column(
        verticalArrangement = Arrangement.spacedBy(space = 10.dp)
    ) {
        // Only this box fills the parent width, so the placeholder's width follows the container.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(height = 148.dp)
                .clip(shape = RoundedCornerShape(size = 16.dp))
                .background(color = Color.White.copy(alpha = 0.06f))
        )
        // Clip comes before background in each box so the fill is drawn in the rounded shape;
        // reversed, the corners would stay square.
        Box(
            modifier = Modifier
                .width(width = 180.dp)
                .height(height = 16.dp)
                .clip(shape = RoundedCornerShape(size = 4.dp))
                .background(color = Color.White.copy(alpha = 0.1f))
        )
        Box(
            modifier = Modifier
                .width(width = 132.dp)
                .height(height = 12.dp)
                .clip(shape = RoundedCornerShape(size = 4.dp))
                .background(color = Color.White.copy(alpha = 0.08f))
        )
    }
}
