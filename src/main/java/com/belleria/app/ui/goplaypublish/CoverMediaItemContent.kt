/*
 * Draws one 50.dp cover thumbnail in a lazy row and links it to drag reordering and removal. Its
 * constructor takes the media lists, the shared drag state and the two callbacks, and `invoke` is
 * called per index by the lazy list. A pointer-input block hands the tile's gestures to
 * `detectCoverDragGesture`. That call shares `draggingPhotoIndex` and `dragAccumulatedX` with
 * every other tile, and it fires `onReorderCoverMedia`. A corner badge calls `onRemoveImage` with
 * the index and item.
 */
package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.belleria.core.ui.icon.NcLucideIcons

internal class CoverMediaItemContent(
    private val items: List<GoPlayPublishMediaItem>,
    private val coverItems: List<GoPlayPublishMediaItem>,
    private val draggingPhotoIndex: MutableState<Int?>,
    private val dragAccumulatedX: MutableFloatState,
    private val onReorderCoverMedia: (Int, Int) -> Unit,
    private val onRemoveImage: (Int, GoPlayPublishMediaItem) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val cell = items[index]
        // The drag threshold is 25.dp, half the tile width, converted to pixels; at density 2.0
        // that is 50 px.
        val cellPx = with(LocalDensity.current) { 25.dp.toPx() }
        // Reading the shared state during composition makes every tile recompose when the dragged
        // index changes.
        val dragging = draggingPhotoIndex.value
        val isDraggingCell = dragging == index
        // Only the tile whose index matches the dragged index is dimmed to 0.82 alpha.
        val tileAlpha = if (isDraggingCell) 0.82f else 1f
        Box(
            Modifier
                .size(50.dp)
                .alpha(tileAlpha)
                .pointerInput(cell.id, coverItems.size) {
                    detectCoverDragGesture(
                        coverItems = coverItems,
                        index = index,
                        draggingPhotoIndex = draggingPhotoIndex,
                        dragAccumulatedX = dragAccumulatedX,
                        thumbDragThreshold = cellPx,
                        onReorderCoverMedia = onReorderCoverMedia,
                    )
                },
        ) {
            // The image fills the tile, is cropped to cover it, and is clipped to 10.dp rounded
            // corners under a faint white outline.
            AsyncImage(
                model = cell.displayModel(),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(10.dp))
                    .border(
                        width = 1.dp,
                        color = Color.White.copy(alpha = 0.2f),
                        shape = RoundedCornerShape(10.dp),
                    ),
                contentScale = ContentScale.Crop,
            )
            // The badge is shifted 5.dp right and 5.dp up so it sits over the tile's top-end
            // corner. Its click lambda is remembered per cell, index and callback.
            Box(
                Modifier
                    .align(Alignment.TopEnd)
                    .offset(
                        x = 5.dp,
                        y = (-5).dp,
                    )
                    .size(20.dp)
                    .clip(CircleShape)
                    .background(Color(0xB8000000))
                    .clickable(onClick = remember(cell, index, onRemoveImage) { { onRemoveImage(index, cell) } }),
                contentAlignment = Alignment.Center,
            ) {
                // The 11.dp close glyph is centred in the 20.dp badge and has a content
                // description for accessibility.
                Icon(
                    imageVector = NcLucideIcons.Close,
                    contentDescription = "删除",
                    modifier = Modifier.size(11.dp),
                    tint = Color.White,
                )
            }
        }
    }
}
