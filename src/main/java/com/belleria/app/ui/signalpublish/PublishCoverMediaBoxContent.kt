/*
 * Draws the publish screen's scrolling row of cover media thumbnails and an add tile, with tap
 * preview, drag reordering and edge auto-scroll when reordering is allowed. The class receives
 * shared state holders and reads them each time invoke recomposes. The gesture handlers and the
 * auto-scroll effect write the drag state (dragged id, pointer and X offsets, display order), and
 * the row and the floating overlay read it back. While an item is dragged, its slot shows a
 * placeholder and a copy of it follows the pointer above the row.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.util.UUID

/**
 * The State fields prefixed latest are read inside long-lived pointer coroutines, so a handler
 * sees current values without restarting; the MutableState fields are written by those handlers
 * and read back here during composition.
 */
internal class PublishCoverMediaBoxContent(
    private val density: Density,
    private val edgeScrollZonePx: Float,
    private val photoScrollState: ScrollState,
    private val edgeAutoScrollStepPx: Float,
    private val canReorderPhotos: Boolean,
    private val itemSizePx: Float,
    private val isUploading: Boolean,
    private val latestDraggedId: State<UUID?>,
    private val latestScrollOffset: State<Int>,
    private val latestDisplayItems: State<List<PublishMediaItem>>,
    private val latestMediaItems: State<List<PublishMediaItem>>,
    private val onReorderPhotos: (UUID, Int) -> Unit,
    private val draggedItemId: MutableState<UUID?>,
    private val dragPointerOffset: MutableState<Offset>,
    private val activeThumbSize: State<Dp>,
    private val fullscreenPreviewIndex: MutableState<Int?>,
    private val dragRawOffsetX: MutableFloatState,
    private val dragBaseOffsetX: MutableFloatState,
    private val displayMediaItems: MutableState<List<PublishMediaItem>>,
    private val thumbSizePx: Float,
    private val onPickPhotos: () -> Unit,
    private val onRemovePhotoAt: (Int) -> Unit,
    private val onRetryUpload: (UUID) -> Unit,
) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // Width in pixels for the drag math, e.g. a maxWidth of 360dp at density 2 gives 720px.
        val boxWidthPx = with(density) { scope.maxWidth.toPx() }
        // Keyed on the dragged id and width, so the effect is cancelled and relaunched whenever a
        // drag starts, ends or the box resizes.
        LaunchedEffect(draggedItemId.value, boxWidthPx) {
            PublishCoverDragMath.edgeAutoScroll(
                boxWidthPx = boxWidthPx,
                edgeScrollZonePx = edgeScrollZonePx,
                photoScrollState = photoScrollState,
                edgeAutoScrollStepPx = edgeAutoScrollStepPx,
                draggedItemId = draggedItemId,
                dragPointerOffset = dragPointerOffset,
            )
        }
        // The minimum height is 1.2 times the current thumb size, e.g. an 80dp thumb gives a 96dp
        // row box.
        val mediaRowBoxModifier = Modifier
            .fillMaxWidth()
            .heightIn(min = activeThumbSize.value * 1.2f)
            .then(
                if (!canReorderPhotos) {
                    // Without reordering, no gesture handlers are attached here; thumbs then take
                    // taps themselves through usePlainMediaTap.
                    Modifier
                } else {
                    // Both detectors restart when the item count, item size or upload state
                    // changes; the drag detector also restarts on box width and edge zone, since
                    // its hit and scroll math depends on them.
                    Modifier
                        .pointerInput(latestDisplayItems.value.size, itemSizePx, isUploading) {
                            detectPublishPreviewTaps(
                                itemSizePx = itemSizePx,
                                latestDraggedId = latestDraggedId,
                                latestScrollOffset = latestScrollOffset,
                                latestDisplayItems = latestDisplayItems,
                                fullscreenPreviewIndex = fullscreenPreviewIndex,
                            )
                        }
                        .pointerInput(latestDisplayItems.value.size, itemSizePx, isUploading, boxWidthPx, edgeScrollZonePx) {
                            detectPublishCoverPhotoDrag(
                                latestDisplayItems = latestDisplayItems,
                                itemSizePx = itemSizePx,
                                latestScrollOffset = latestScrollOffset,
                                draggedItemId = draggedItemId,
                                dragRawOffsetX = dragRawOffsetX,
                                dragBaseOffsetX = dragBaseOffsetX,
                                dragPointerOffset = dragPointerOffset,
                                latestMediaItems = latestMediaItems,
                                displayMediaItems = displayMediaItems,
                                onReorderPhotos = onReorderPhotos,
                                latestDraggedId = latestDraggedId,
                            )
                        }
                },
            )
        // The row and the drag overlay share this Box, the same one whose pointerInput reports the
        // pointer offset, so the overlay is placed in the coordinates the gestures measured.
        Box(modifier = mediaRowBoxModifier, contentAlignment = Alignment.TopStart) {
            // End padding of one unfocused thumb plus 16dp leaves scroll room past the last tile.
            Row(
                modifier = Modifier
                    .horizontalScroll(photoScrollState)
                    .padding(
                        end = SignalPublishPreviewSpecs.mediaThumbSizeUnfocused + 16.dp,
                    ),
                horizontalArrangement = Arrangement.spacedBy(SignalPublishPreviewSpecs.mediaRowGap),
                verticalAlignment = Alignment.Top,
            ) {
                // Iterates the display order, which drag handling rewrites while an item is
                // moving.
                displayMediaItems.value.forEachIndexed { idx, item ->
                    key(item.id) {
                        // A ready item uses its remote URL, or an empty string when that is null;
                        // any other item is loaded from its local path as a file URI.
                        val imgUrl = if (item.isReady) item.remoteUrl.orEmpty() else "file://${item.localPath}"
                        val isDragSource = draggedItemId.value == item.id
                        Box(
                            modifier = Modifier.animateContentSize(animationSpec = tween(150)),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            // The dragged item keeps its slot as a same-size placeholder, so
                            // neighbours hold their places while the copy floats.
                            if (isDragSource) {
                                SignalPublishDragPlaceholder(
                                    size = activeThumbSize.value,
                                )
                            } else {
                                Box(
                                    modifier = Modifier.size(activeThumbSize.value),
                                    contentAlignment = Alignment.TopStart,
                                ) {
                                    // Remove and fullscreen preview both use idx, the position in
                                    // the display list, not the id.
                                    SignalPublishPreviewPhotoThumb(
                                        imageData = imgUrl,
                                        displaySize = activeThumbSize.value,
                                        onClick = { onRemovePhotoAt(idx) },
                                        onLongPress = { fullscreenPreviewIndex.value = idx },
                                        inkBackedDeleteAffordance = !isUploading,
                                        usePlainMediaTap = !canReorderPhotos,
                                    )
                                    // The status overlay sits over the thumb and reports retries
                                    // by item id.
                                    PublishMediaItemStatusOverlay(item = item, thumbSize = activeThumbSize.value, onRetry = onRetryUpload)
                                }
                            }
                        }
                    }
                }
                // The add tile is shown only while fewer than 18 photos are present.
                if (displayMediaItems.value.size < 18) {
                    SignalPublishPreviewAddTile(
                        size = activeThumbSize.value,
                        inkBackedAffordance = true,
                        onClick = onPickPhotos,
                    )
                }
            }
            // The id is read once, so the null check, the lookup and the key all use the same
            // value.
            val lockedDragId = draggedItemId.value
            val lockedDragItem = lockedDragId?.let { id ->
                displayMediaItems.value.find { it.id == id }
            }
            // Both must be present; if the dragged id is no longer in the display list, no overlay
            // is drawn.
            if (lockedDragId != null && lockedDragItem != null) {
                key(lockedDragId) {
                    // Same URL rule as the row thumbnails, so the floating copy shows the same
                    // image.
                    val dragUrl = if (lockedDragItem.isReady) lockedDragItem.remoteUrl.orEmpty() else "file://${lockedDragItem.localPath}"
                    PublishMediaDragOverlayThumb(
                        imageData = dragUrl,
                        thumbSize = activeThumbSize.value,
                        pointerOffset = dragPointerOffset.value,
                        thumbSizePx = thumbSizePx,
                    )
                }
            }
        }
    }
}
