/*
 * Building blocks for the publish page's media row: photo and video thumbnails, an add tile, a
 * drag placeholder, a floating drag copy and upload-status overlays. They share one rounded shape,
 * so an overlay, placeholder or dragged copy lines up with the thumbnail it covers or replaces.
 * Drag state, meaning the dragged item id and pointer offset, lives in MutableStates owned by the
 * caller. PublishCoverDragMath only forwards that state to dragEdgeAutoScroll, and
 * PublishMediaDragOverlayThumb positions itself from the pointer offset.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import java.util.UUID
import kotlin.math.roundToInt

/**
 * Used by every thumbnail, overlay and placeholder here, so their corners match when stacked.
 */
private val ThumbShape = RoundedCornerShape(8.dp)
private val ThumbBg = Color(0xFFEFF1F5)

/** 发布页媒体行拖动时的靠边自动滚动（即 [dragEdgeAutoScroll]）。 */
internal object PublishCoverDragMath {
    // A pure pass-through: the arguments are forwarded unchanged and in the same order to
    // dragEdgeAutoScroll.
    suspend fun edgeAutoScroll(
        boxWidthPx: Float,
        edgeScrollZonePx: Float,
        photoScrollState: ScrollState,
        edgeAutoScrollStepPx: Float,
        draggedItemId: MutableState<UUID?>,
        dragPointerOffset: MutableState<Offset>,
    ) = dragEdgeAutoScroll(boxWidthPx, edgeScrollZonePx, photoScrollState, edgeAutoScrollStepPx, draggedItemId, dragPointerOffset)
}

/** 被拖动项在原位留下的同尺寸虚线占位。 */
@Composable
internal fun SignalPublishDragPlaceholder(size: Dp) {
    // Only an outline is drawn, with no fill, so the row background shows through the vacated
    // slot.
    Box(Modifier.size(size).clip(ThumbShape).border(1.dp, Color(0xFFB8BFCC), ThumbShape))
}

/**
 * 照片缩略图：[usePlainMediaTap] 时单击、否则长按打开全屏预览（[onLongPress]）；
 * [inkBackedDeleteAffordance] 时右上角删除按钮调用 [onClick]。
 */
@Composable
internal fun SignalPublishPreviewPhotoThumb(
    imageData: String,
    displaySize: Dp,
    onClick: () -> Unit,
    onLongPress: () -> Unit,
    inkBackedDeleteAffordance: Boolean,
    usePlainMediaTap: Boolean,
) {
    Box(Modifier.size(displaySize)) {
        AsyncImage(
            model = imageData,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize().clip(ThumbShape).background(ThumbBg)
                .pointerInput(usePlainMediaTap) {
                    // Keyed on usePlainMediaTap, so the detector restarts when the mode flips.
                    // Both modes call onLongPress, reached by a tap in plain mode and by a long
                    // press otherwise. onClick is wired only to the delete badge, never to the
                    // image.
                    if (usePlainMediaTap) detectTapGestures(onTap = { onLongPress() }) else detectTapGestures(onLongPress = { onLongPress() })
                },
        )
        if (inkBackedDeleteAffordance) {
            // Without inkBackedDeleteAffordance no delete control is drawn, so onClick cannot be
            // reached.
            PublishThumbDeleteBadge(Modifier.align(Alignment.TopEnd), onClick)
        }
    }
}

@Composable
private fun PublishThumbDeleteBadge(modifier: Modifier, onClick: () -> Unit) {
    // Padding before size insets the 18 dp badge 3 dp from the corner. Clickable after clip keeps
    // the touch area and ripple circular.
    Box(
        modifier.padding(3.dp).size(18.dp).clip(CircleShape).background(Color(0x99000000)).clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) { Text("✕", color = Color.White, fontSize = 10.sp) }
}

/** 上传状态层：上传中转圈（带百分比），失败时「重试」，完成或已取消时不显示。 */
@Composable
internal fun PublishMediaItemStatusOverlay(item: PublishMediaItem, thumbSize: Dp, onRetry: (UUID) -> Unit) {
    // Pending and Uploading look the same. The percentage appears only once progress is above zero
    // and is truncated, so 0.427 shows "42%". Failed makes the whole tile a retry target that
    // passes the item id. Any other status draws nothing.
    when (item.status) {
        PublishMediaItem.Status.Pending, PublishMediaItem.Status.Uploading -> Box(
            Modifier.size(thumbSize).clip(ThumbShape).background(Color(0x66000000)),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator(Modifier.size(thumbSize / 3), color = Color.White, strokeWidth = 2.dp)
            if (item.progress > 0f) Text("${(item.progress * 100).toInt()}%", color = Color.White, fontSize = 10.sp)
        }
        PublishMediaItem.Status.Failed -> Box(
            Modifier.size(thumbSize).clip(ThumbShape).background(Color(0x99000000)).clickable { onRetry(item.id) },
            contentAlignment = Alignment.Center,
        ) { Text("重试", color = Color.White, fontSize = 12.sp) }
        else -> Unit
    }
}

/** 「+」追加照片格。 */
@Composable
internal fun SignalPublishPreviewAddTile(size: Dp, inkBackedAffordance: Boolean, onClick: () -> Unit) {
    // The tile is always drawn but responds to taps only when inkBackedAffordance is true.
    Box(
        Modifier.size(size).clip(ThumbShape).background(ThumbBg).clickable(enabled = inkBackedAffordance, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) { Text("+", color = Color(0xFF8991A2), fontSize = 28.sp) }
}

/** 跟随手指的拖动缩略图（以指针为中心，半透明）。 */
@Composable
internal fun PublishMediaDragOverlayThumb(imageData: String, thumbSize: Dp, pointerOffset: Offset, thumbSizePx: Float) {
    // The offset subtracts half the pixel size so the image centres on the pointer. For example,
    // pointer (300, 200) with thumbSizePx 160 puts the top-left corner at (220, 120). thumbSizePx
    // must equal thumbSize in pixels for the centring to hold.
    AsyncImage(
        model = imageData,
        contentDescription = null,
        contentScale = ContentScale.Crop,
        modifier = Modifier
            .offset { IntOffset((pointerOffset.x - thumbSizePx / 2).roundToInt(), (pointerOffset.y - thumbSizePx / 2).roundToInt()) }
            .size(thumbSize)
            .alpha(0.85f)
            .clip(ThumbShape),
    )
}

/** 视频封面缩略图：封面、删除、上传中 / 失败重试。 */
@Composable
internal fun SignalPublishPreviewVideoThumb(
    model: Any,
    thumbSize: Dp,
    onRemove: () -> Unit,
    isCover: Boolean,
    previewVideoUploading: Boolean,
    previewVideoUploadFailed: Boolean,
    onRetryVideoUpload: () -> Unit,
) {
    Box(Modifier.size(thumbSize).clip(ThumbShape).background(Color.Black)) {
        AsyncImage(model = model, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
        if (isCover) Text("封面", color = Color.White, fontSize = 10.sp, modifier = Modifier.align(Alignment.BottomStart).background(Color(0x66000000)).padding(horizontal = 4.dp))
        // Uploading wins when both flags are true. With neither flag set, nothing is drawn in the
        // centre.
        when {
            previewVideoUploading -> CircularProgressIndicator(Modifier.align(Alignment.Center).size(thumbSize / 3), color = Color.White, strokeWidth = 2.dp)
            previewVideoUploadFailed -> Text("重试", color = Color.White, modifier = Modifier.align(Alignment.Center).clickable(onClick = onRetryVideoUpload))
        }
        // The delete badge is always drawn here, unlike on photo thumbnails, where it depends on a
        // flag.
        PublishThumbDeleteBadge(Modifier.align(Alignment.TopEnd), onRemove)
    }
}
