/*
 * Draws one captured-photo thumbnail as a lazy list item, with drag, tap-to-preview and delete.
 * The caller owns the mutable states for the dragged index, the accumulated horizontal drag and
 * the fullscreen index, and passes them in so every thumbnail reads and writes the same values.
 * invoke runs per item with an index into items. Drags go to detectPhotoDragGestures, a tap sets
 * fullscreenPhotoIndex, and the red corner button asks the view model to remove that index.
 */
package com.belleria.app.ui.signalpublish

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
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

/**
 * 已拍照片缩略图：拖动手势调整位置，单击全屏预览，右上角按钮删除。
 */
internal class CameraPhotoItem(
    private val items: List<Uri>,
    private val uiState: State<SignalPublishUiState>,
    private val viewModel: SignalPublishViewModel,
    private val draggingPhotoIndex: MutableState<Int?>,
    private val dragAccumulatedX: MutableFloatState,
    private val fullscreenPhotoIndex: MutableState<Int?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be valid for items, since the lookup throws if the list has shrunk below
        // it.
        val uri = items[index]
        val density = LocalDensity.current
        // The drag step is half the thumbnail size in pixels at the current density, so the same
        // dp size gives more pixels on denser screens.
        val dragStepPx = with(density) { (CameraThumbSize / 2).toPx() }
        // The thumbnail dims to 0.82 alpha only while this index is the one being dragged.
        Box(
            modifier = Modifier
                .size(CameraThumbSize)
                .alpha(if (draggingPhotoIndex.value == index) 0.82f else 1f)
                .pointerInput(uri, uiState.value.capturedPhotoUris.size) {
                    // Keying pointerInput on the uri and the photo count restarts the gesture
                    // handler when the item or list size changes, so it never keeps a stale index.
                    detectPhotoDragGestures(
                        uiState,
                        index,
                        draggingPhotoIndex,
                        dragAccumulatedX,
                        dragStepPx,
                        viewModel,
                    )
                }
                .clickable(
                    enabled = draggingPhotoIndex.value == null,
                ) {
                    // Taps are disabled while any photo is being dragged, so releasing a drag does
                    // not open the fullscreen preview.
                    fullscreenPhotoIndex.value = index
                },
            contentAlignment = Alignment.TopStart,
        ) {
            AsyncImage(
                model = uri,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .clip(CameraThumbCorner)
                    .border(1.dp, Color.White.copy(alpha = 0.2f), CameraThumbCorner),
                contentScale = ContentScale.Crop,
            )
            // The delete button sits at the top-right corner and removes by position, so it
            // depends on index still matching uri.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(2.dp)
                    .size(18.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFE53935))
                    .clickable { viewModel.removeCapturedPhotoAt(index) },
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.Default.Close,
                    contentDescription = "删除",
                    modifier = Modifier.size(11.dp),
                    tint = Color.White,
                )
            }
        }
    }
}
