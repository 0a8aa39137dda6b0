/*
 * Emits the cover row of a lazy list: first a tile with no item that opens media editing, then one
 * removable tile per cover item. Only the item at position 0 gets the badge. Each item tile gets a
 * long-press drag handler that reorders covers. The drag state objects come from the caller, so
 * every tile reads and writes the same dragging index and accumulated offset.
 */
package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput

internal fun LazyListScope.GoPlayPublishEditCoverItemContent(
    coverItems: List<GoPlayPublishMediaItem>,
    coverTileModifier: Modifier,
    draggingPhotoIndex: MutableState<Int?>,
    accumulatedDragX: MutableFloatState,
    thumbDragThreshold: Float,
    onReorderCover: (from: Int, to: Int) -> Unit,
    onRemoveCover: (GoPlayPublishMediaItem) -> Unit,
    onEditMedia: () -> Unit,
) {
    item {
        GoPlayPublishEditCoverTile(
            item = null,
            showBadge = false,
            onClick = onEditMedia,
            onRemove = null,
            modifier = coverTileModifier,
        )
    }
    // Keys use the item id, so a tile keeps its remembered state when a reorder moves it to
    // another slot.
    items(coverItems, key = { "cover-${it.id}" }) { item ->
        val index = coverItems.indexOf(item)
        // Read when a drag starts, so a moved tile starts from its current slot.
        val currentIndex = rememberUpdatedState(index)

        GoPlayPublishEditCoverTile(
            item = item,
            showBadge = index == 0,
            onClick = onEditMedia,
            onRemove = GoPlayPublishEditRemoveCoverAction(onRemoveCover, item),
            modifier = coverTileModifier.pointerInput(coverItems.size) {
                detectCoverReorderDrag(
                    coverItems = coverItems,
                    index = currentIndex,
                    draggingPhotoIndex = draggingPhotoIndex,
                    accumulatedDragX = accumulatedDragX,
                    thumbDragThreshold = thumbDragThreshold,
                    onReorderCover = onReorderCover,
                )
            },
        )
    }
}
