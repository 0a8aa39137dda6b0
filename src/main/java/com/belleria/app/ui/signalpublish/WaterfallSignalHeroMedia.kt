/*
 * Draws a waterfall card's hero image sized by an aspect ratio derived from the card width, the
 * image's loaded ratio and an extra height, with a tappable play overlay for video items. The
 * ratio lives in caller-owned state that the image listener fills after loading, so the first
 * composition passes null and a later one resizes the image once the real ratio arrives.
 */
package com.belleria.app.ui.signalpublish

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.belleria.core.common.media.SignalWaterfallCardMetrics

private class WaterfallSignalHeroMedia(
    private val extraHeight: Dp,
    private val context: Context,
    private val thumbUrl: String,
    private val showPlay: Boolean,
    private val onOpenDetail: () -> Unit,
    private val loadedWidthOverHeight: MutableState<Float?>,
) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        with(scope) {
        val cardWDp = maxWidth
        val displayAspect =
            SignalWaterfallCardMetrics.displayAspectRatio(
                cardWDp.value,
                loadedWidthOverHeight.value,
                extraHeight.value,
            )
        // A fresh request and listener are built on each recomposition; the listener writes to the
        // same state read above, which is what triggers the resize.
        val request =
            ImageRequest
                .Builder(context)
                .data(thumbUrl)
                .crossfade(true)
                .listener(WaterfallSignalHeroImageListener(loadedWidthOverHeight))
                .build()
        // Crop fills the computed aspect box, so an image whose real shape differs is trimmed
        // rather than letterboxed.
        AsyncImage(
            model = request,
            contentDescription =
                if (showPlay) {
                    "动态视频"
                } else {
                    "动态图片"
                },
            modifier =
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(displayAspect)
                    .align(Alignment.TopCenter),
            contentScale = ContentScale.Crop,
        )
        // The overlay matches the parent's size, so a tap anywhere on a video card opens detail;
        // image cards get no click handler here.
        if (showPlay) {
            Box(
                modifier =
                    Modifier
                        .matchParentSize()
                        .clickable { onOpenDetail() },
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.Filled.PlayArrow,
                    contentDescription = "播放",
                    modifier =
                        Modifier
                            .size(40.dp)
                            .clip(CircleShape)
                            .background(Color.Black.copy(alpha = 0.45f))
                            .padding(4.dp),
                    tint = Color.White,
                )
            }
        }
        }
    }
}
