/*
 * Draws the cover tile at one lazy-list index and adds drag-to-reorder to it. Every tile built
 * from one instance shares the draggingPhotoIndex and dragAccumulatedX states, so the dragged tile
 * dims and drag distance carries over between tiles.
 */
package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity

private class CoverTileItemContent(
    private val items: List<GoPlayPublishMediaItem>,
    private val coverItems: List<GoPlayPublishMediaItem>,
    private val onEditMedia: () -> Unit,
    private val onRemoveCover: (GoPlayPublishMediaItem) -> Unit,
    private val coverTileModifier: Modifier,
    private val onReorderCover: (Int, Int) -> Unit,
    private val draggingPhotoIndex: MutableState<Int?>,
    private val dragAccumulatedX: MutableFloatState,
) {
    @Composable
    fun Item(itemsItemScope: LazyItemScope, index: Int) {
        val item = items[index]
        val density = LocalDensity.current
        // Half the tile height, in pixels, is the drag threshold; for example, an 80.dp tile at
        // density 2 gives 40.dp, which is 80 px.
        val cellStepDp = GoPlayPublishEditSpecs.coverTileHeight / 2
        val cellStepPx = with(density) { cellStepDp.toPx() }
        // Read when a drag starts, so a moved tile starts from its current slot.
        val currentIndex = rememberUpdatedState(index)
        GoPlayPublishEditCoverTile(
            item = item,
            showBadge = item.id == coverItems.first().id,
            onClick = onEditMedia,
            onRemove = remember(onRemoveCover, item) { RemoveCoverAction(onRemoveCover, item) },
            modifier = coverTileModifier
                .alpha(if (draggingPhotoIndex.value == index) 0.82f else 1f)
                .pointerInput(item.id, coverItems.size) {
                    detectCoverReorderDrag(
                        coverItems = coverItems,
                        index = currentIndex,
                        draggingPhotoIndex = draggingPhotoIndex,
                        accumulatedDragX = dragAccumulatedX,
                        thumbDragThreshold = cellStepPx,
                        onReorderCover = onReorderCover,
                    )
                },
        )
    }
}
