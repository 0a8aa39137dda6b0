/*
 * Lets the user long-press a photo in a horizontal row and drag it sideways to reorder it. On drag
 * start, the press's x position, the scroll offset and the item size pick the item under the
 * finger. During the drag, horizontal travel accumulates in dragRawOffsetX, and dragBaseOffsetX
 * marks the travel already turned into slot moves. Each move calls onReorderPhotos and updates
 * displayMediaItems. Ending or cancelling the drag clears the shared drag state.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import java.util.UUID
import kotlin.math.abs

internal suspend fun PointerInputScope.detectPublishCoverPhotoDrag(
    latestDisplayItems: State<List<PublishMediaItem>>,
    itemSizePx: Float,
    latestScrollOffset: State<Int>,
    draggedItemId: MutableState<UUID?>,
    dragRawOffsetX: MutableFloatState,
    dragBaseOffsetX: MutableFloatState,
    dragPointerOffset: MutableState<Offset>,
    latestMediaItems: State<List<PublishMediaItem>>,
    displayMediaItems: MutableState<List<PublishMediaItem>>,
    onReorderPhotos: (UUID, Int) -> Unit,
    latestDraggedId: State<UUID?>
) {
        // With zero or one item nothing can be reordered, so no gesture detector is installed.
        if (latestDisplayItems.value.size <= 1) return
        detectDragGesturesAfterLongPress(
            onDragStart = { offset ->
                val targetIndex = hitTestMediaItemIndex(
                    offset.x,
                    latestScrollOffset.value,
                    itemSizePx,
                    latestDisplayItems.value.size
                )
                if (targetIndex !in latestDisplayItems.value.indices) {
                    // A press that lands outside every item starts no drag, and the offsets are
                    // not reset.
                    return@detectDragGesturesAfterLongPress
                }
                draggedItemId.value = latestDisplayItems.value[targetIndex].id
                dragRawOffsetX.floatValue = 0f
                dragBaseOffsetX.floatValue = 0f
                dragPointerOffset.value = offset
                displayMediaItems.value = latestMediaItems.value
            },
            onDragEnd = {
                resetPhotoDragState(
                    draggedItemId,
                    dragRawOffsetX,
                    dragBaseOffsetX,
                    dragPointerOffset
                )
            },
            onDragCancel = {
                resetPhotoDragState(
                    draggedItemId,
                    dragRawOffsetX,
                    dragBaseOffsetX,
                    dragPointerOffset
                )
            },
            onDrag = { change, dragAmount ->
                change.consume()
                val activeId = latestDraggedId.value ?: return@detectDragGesturesAfterLongPress
                dragPointerOffset.value = Offset(
                    x = dragPointerOffset.value.x + dragAmount.x,
                    y = dragPointerOffset.value.y + dragAmount.y
                )
                dragRawOffsetX.floatValue = dragRawOffsetX.floatValue + dragAmount.x
                var workingItems = latestDisplayItems.value
                var rawOffset = dragRawOffsetX.floatValue - dragBaseOffsetX.floatValue
                val commitThreshold = itemSizePx / 2f
                // Move the dragged item one slot per half item width travelled past the last committed position
                while (abs(rawOffset) >= commitThreshold) {
                    // The index is looked up by id on every pass because workingItems changes
                    // after each move.
                    val currentIndex = workingItems.indexOfFirst { it.id == activeId }
                    if (currentIndex < 0) break
                    val direction = if (rawOffset > 0f) 1 else -1
                    val newIndex = (currentIndex + direction).coerceIn(0, workingItems.lastIndex)
                    // At either end of the list, coerceIn returns the same index, so the loop
                    // stops and the leftover offset stays uncommitted.
                    if (newIndex == currentIndex) break
                    onReorderPhotos(activeId, newIndex)
                    // The local list is updated here so that the next pass sees the new position
                    // before latestDisplayItems changes.
                    workingItems = reorderPublishMediaItems(workingItems, activeId, newIndex)
                    displayMediaItems.value = workingItems
                    // The base moves a whole item width per slot. For example, with itemSizePx 100
                    // and raw 160, the item moves once (base 100, remainder 60), moves again (base
                    // 200, remainder -40), then stops.
                    dragBaseOffsetX.floatValue = dragBaseOffsetX.floatValue + (direction * itemSizePx)
                    rawOffset = dragRawOffsetX.floatValue - dragBaseOffsetX.floatValue
                }
            }
        )
}
