/*
 * Opens the fullscreen preview for a tapped media item. Each tap reads the latest drag id, scroll
 * offset and item list through State holders, so the detector sees current values without
 * restarting, and it writes the hit index into fullscreenPreviewIndex.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import java.util.UUID

/** 全屏预览命中检测协程。 */
internal suspend fun PointerInputScope.detectPublishPreviewTaps(
    itemSizePx: Float,
    latestDraggedId: State<UUID?>,
    latestScrollOffset: State<Int>,
    latestDisplayItems: State<List<PublishMediaItem>>,
    fullscreenPreviewIndex: MutableState<Int?>,
) {
    detectTapGestures(
        onTap = { tapOffset ->
            if (latestDraggedId.value == null) {
                // This runs only while no item is dragged, so a tap during a drag never opens the
                // preview.
                val idx = hitTestMediaItemIndex(
                    tapX = tapOffset.x,
                    currentScrollOffset = latestScrollOffset.value,
                    itemSizePx = itemSizePx,
                    itemCount = latestDisplayItems.value.size,
                )
                // A negative or out-of-range index leaves the preview unchanged; with 5 items,
                // index 5 is dropped.
                if (idx >= 0 && idx < latestDisplayItems.value.size) {
                    fullscreenPreviewIndex.value = idx
                }
            }
        },
    )
}
