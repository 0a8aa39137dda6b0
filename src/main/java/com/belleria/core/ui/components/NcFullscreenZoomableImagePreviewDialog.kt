/*
 * Shows images full screen with pinch zoom, pan, double-tap zoom and paging. The dialog keeps one
 * scale and pan snapshot per page index, plus a load flag per image key, in snapshot-state maps.
 * Each page seeds its local scale and pan from its snapshot and reports every change back through
 * onTransformCommitted. The dialog reads the settled page's scale to turn pager swiping off while
 * that page is zoomed. Each page loads its image through a Coil painter and records the decoded
 * size, which sizes the image box and bounds panning through contentSizePx, maxPanFor and
 * clampPan.
 */
package com.belleria.core.ui.components

import android.os.Build
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import com.belleria.core.common.media.MediaUrlUtils
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import kotlinx.coroutines.launch

/**
 * Scales at or below this count as unzoomed: paging is allowed, panning is off and pan is forced
 * to zero. A scale such as 1.005 therefore still counts as unzoomed.
 */
private const val ZoomedPagerEpsilon = 1.01f
/**
 * Scale set by a double tap on an unzoomed page. It is capped at MaxZoomFactor where it is
 * applied.
 */
private const val DoubleTapZoomInFactor = 2.5f
/**
 * Upper bound for the pinch scale; the lower bound is 1.
 */
private const val MaxZoomFactor = 4f

/**
 * Single-image variant with a one-page pager state and a local snapshot that is replaced on every
 * committed transform. fullImageUrl is null, so no blurred layer is drawn. The load map and the
 * snapshot are recreated whenever url changes.
 */
@Composable
fun NcZoomableImageContent(url: String) {
    val pagerState = rememberPagerState(pageCount = { 1 })
    val fullImageLoadedByUrl = remember(url) { mutableStateMapOf<String, Boolean>() }
    val snapshot = remember(url) {
        androidx.compose.runtime.mutableStateOf(PageTransformSnapshot())
    }
    NcFullscreenZoomImagePage(
        rawUrl = url,
        previewUrl = url,
        fullImageUrl = null,
        fullImageLoadedByUrl = fullImageLoadedByUrl,
        pageIndex = 0,
        pagerState = pagerState,
        snapshot = snapshot.value,
        onTransformCommitted = { _, scale, pan ->
            snapshot.value = PageTransformSnapshot(scale, pan)
        },
        onTapOverride = null
    )
}

/**
 * Paged dialog that draws nothing for an empty list. transformByPage and fullImageLoadedByUrl are
 * keyed to the list contents, so a different list starts every page unzoomed with every load flag
 * cleared.
 */
@Composable
fun NcFullscreenZoomableImagePreviewDialog(
    urls: List<String>,
    initialIndex: Int,
    onDismiss: () -> Unit,
    transformUrl: (String) -> String = { it },
    transformFullUrl: (String) -> String = defaultFullUrlTransform(),
    onTapOverride: (() -> Unit)? = null
) {
    if (urls.isEmpty()) return

    // initialIndex is clamped into range: with three URLs, 7 opens page 2 and -1 opens page 0.
    val pagerState = rememberPagerState(
        initialPage = initialIndex.coerceIn(0, urls.lastIndex),
        pageCount = { urls.size }
    )
    // Joining with a separator character gives a key that changes when the list's contents change,
    // not only when a new list instance arrives.
    val signature = remember(urls) { urls.joinToString("\u0001") }
    val transformByPage = remember(signature) {
        mutableStateMapOf<Int, PageTransformSnapshot>()
    }
    val fullImageLoadedByUrl = remember(signature) { mutableStateMapOf<String, Boolean>() }
    // A settled page with no snapshot counts as scale 1. A stored scale of 1.005 still allows
    // swiping, while 1.2 blocks it.
    val settledPage = pagerState.settledPage
    // Paging is only allowed while the settled page is not zoomed in.
    val pagerScrollEnabled =
        (transformByPage[settledPage] ?: PageTransformSnapshot()).scale <= ZoomedPagerEpsilon

    NcFullscreenImagePreviewHost(onDismiss = onDismiss) {
        NcFullscreenZoomableImagePreviewDialogContent(
            pagerState = pagerState,
            userScrollEnabled = pagerScrollEnabled,
            onDismiss = onDismiss,
            urls = urls,
            transformUrl = transformUrl,
            transformFullUrl = transformFullUrl,
            fullImageLoadedByUrl = fullImageLoadedByUrl,
            transformByPage = transformByPage,
            onTapOverride = onTapOverride
        )
    }
}

/** 大图地址：去掉 OSS 处理参数，取原图。 */
internal fun defaultFullUrlTransform(): (String) -> String = { MediaUrlUtils.originalImageObjectUrl(it) }

/**
 * The sharp image is the full-size one; the display URL from transformUrl is the blurred
 * placeholder shown while it loads.
 */
@Composable
internal fun NcFullscreenZoomableImagePreviewDialogContent(
    pagerState: PagerState,
    userScrollEnabled: Boolean,
    onDismiss: () -> Unit,
    urls: List<String>,
    transformUrl: (String) -> String,
    transformFullUrl: (String) -> String,
    fullImageLoadedByUrl: androidx.compose.runtime.snapshots.SnapshotStateMap<String, Boolean>,
    transformByPage: androidx.compose.runtime.snapshots.SnapshotStateMap<Int, PageTransformSnapshot>,
    onTapOverride: (() -> Unit)?,
) {
    // Passes transformFullUrl as mapUrl, transformUrl as placeholderMapUrl and onTapOverride as
    // onImageDoubleTap, then invokes the returned result.
    NcFullscreenZoomableImagePreviewBody(
        pagerState = pagerState,
        pagerScrollEnabled = userScrollEnabled,
        onDismiss = onDismiss,
        urls = urls,
        mapUrl = transformFullUrl,
        placeholderMapUrl = transformUrl,
        fullImageLoadedByUrl = fullImageLoadedByUrl,
        pageTransforms = transformByPage,
        onImageDoubleTap = onTapOverride,
    )()
}

/**
 * Draws nothing for zero or one page. Otherwise it draws one pill per page: the pill at
 * currentPage is white and 18dp wide, the rest are translucent and 6dp wide, and the width springs
 * between the two.
 */
@Composable
internal fun NcFullscreenPagingIndicator(
    pageCount: Int,
    currentPage: Int,
    modifier: Modifier = Modifier
) {
    if (pageCount <= 1) return

    Row(
        modifier = modifier
            .clip(RoundedCornerShape(50))
            .background(Color.Black.copy(alpha = 0.28f))
            .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        repeat(pageCount) { index ->
            val selected = index == currentPage
            val indicatorWidth by animateDpAsState(
                targetValue = if (selected) 18.dp else 6.dp,
                animationSpec = spring(
                    dampingRatio = 0.82f,
                    stiffness = 1500f
                ),
                label = "fullscreenPagerDotWidth"
            )
            Box(
                modifier = Modifier
                    .width(indicatorWidth)
                    .height(6.dp)
                    .clip(RoundedCornerShape(50))
                    .background(
                        if (selected) Color.White else Color.White.copy(alpha = 0.35f)
                    )
            )
        }
    }
}

/**
 * One zoomable page. Local scale and pan are seeded from snapshot only when pageIndex changes, so
 * later snapshot values do not overwrite them, and every change is pushed out through
 * onTransformCommitted. Load state, the decoded size and edge tracking restart when previewUrl or
 * rawUrl changes.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun NcFullscreenZoomImagePage(
    rawUrl: String,
    previewUrl: String,
    fullImageUrl: String?,
    fullImageLoadedByUrl: androidx.compose.runtime.snapshots.SnapshotStateMap<String, Boolean>,
    pageIndex: Int,
    pagerState: androidx.compose.foundation.pager.PagerState,
    snapshot: PageTransformSnapshot,
    onTransformCommitted: (Int, Float, Offset) -> Unit,
    onTapOverride: (() -> Unit)?
) {
    // Decoded image size in pixels, where 0 means unknown. When it is unknown, both the layout and
    // the pan bounds fall back to the whole container.
    var intrinsicW by remember(previewUrl, rawUrl) { mutableFloatStateOf(0f) }
    var intrinsicH by remember(previewUrl, rawUrl) { mutableFloatStateOf(0f) }
    var scale by remember(pageIndex) { mutableFloatStateOf(snapshot.scale) }
    var pan by remember(pageIndex) { mutableStateOf(snapshot.pan) }
    var containerSize by remember(previewUrl, rawUrl) { mutableStateOf(IntSize.Zero) }
    // Horizontal drag summed while pushing against a pan edge, compared with the switch threshold.
    var edgeOverscrollX by remember(previewUrl, rawUrl) { mutableFloatStateOf(0f) }
    // Limits one edge drag to moving the pager at most one page. It is cleared when a page settles
    // or when the zoom drops back to about 1.
    var didTriggerPageSwitchInGesture by remember(previewUrl, rawUrl) {
        mutableStateOf(false)
    }
    val coroutineScope = rememberCoroutineScope()
    // URL the main painter loads; it starts as previewUrl.
    var activeFullImageUrl by remember(previewUrl, rawUrl) { mutableStateOf(previewUrl) }
    // A load error is kept as terminal for the current request.
    var fullImageTerminalLoadFailed by remember(previewUrl, rawUrl) { mutableStateOf(false) }
    // The key joins rawUrl and the active URL with a separator. It lives in the shared map, so the
    // flag outlasts this page's composition for as long as the caller keeps the map.
    val isFullImageActiveLoaded =
        fullImageLoadedByUrl[rawUrl + "\u0001" + activeFullImageUrl] == true
    val context = LocalContext.current
    // allowHardware(false) asks Coil for a software bitmap. The request is rebuilt only when the
    // active URL changes.
    val fullImageRequest = remember(activeFullImageUrl) {
        ImageRequest.Builder(context)
            .data(activeFullImageUrl)
            .allowHardware(false)
            .build()
    }
    val fullImagePainter = rememberAsyncImagePainter(model = fullImageRequest)
    // Mirrors the painter's state into this page's state. The effect restarts when the active URL
    // or rawUrl changes.
    LaunchedEffect(activeFullImageUrl, rawUrl) {
        snapshotFlow { fullImagePainter.state }.collect { state ->
            when (state) {
                is AsyncImagePainter.State.Success -> {
                    fullImageTerminalLoadFailed = false
                    val intrinsic = state.painter.intrinsicSize
                    // Only finite, positive sizes are recorded. Otherwise the previous values
                    // stay, and with 0 the aspect ratio falls back to 1.
                    if (intrinsic.width.isFinite() && intrinsic.height.isFinite() &&
                        intrinsic.width > 0f && intrinsic.height > 0f
                    ) {
                        intrinsicW = intrinsic.width
                        intrinsicH = intrinsic.height
                    }
                    // Same key as isFullImageActiveLoaded.
                    fullImageLoadedByUrl[rawUrl + "\u0001" + activeFullImageUrl] = true
                }
                is AsyncImagePainter.State.Error -> {
                    // Marks the load as failed, which shows the error text and drives the main
                    // layer's alpha to 1. It also drops the loaded flag for this key.
                    fullImageTerminalLoadFailed = true
                    fullImageLoadedByUrl.remove(rawUrl + "\u0001" + activeFullImageUrl)
                }
                is AsyncImagePainter.State.Empty -> {
                    // An empty painter state points the active URL back at previewUrl and clears
                    // the failure flag.
                    activeFullImageUrl = previewUrl
                    fullImageTerminalLoadFailed = false
                }
                is AsyncImagePainter.State.Loading -> fullImageTerminalLoadFailed = false
            }
        }
    }

    // Runs on every settle. When another page settles, this page returns to scale 1 with zero pan
    // and reports it, so it is unzoomed when reached again.
    LaunchedEffect(pagerState.settledPage) {
        if (pagerState.settledPage != pageIndex) {
            edgeOverscrollX = 0f
            scale = 1f
            pan = Offset.Zero
            onTransformCommitted(pageIndex, scale, pan)
        }
        // Re-arms edge switching after each settle, including on the page just switched to.
        didTriggerPageSwitchInGesture = false
    }

    // Scale is clamped to 1..MaxZoomFactor, so 3.0 × 1.5 gives 4.0 and 1.1 × 0.8 gives 1.0. At or
    // below ZoomedPagerEpsilon the pan is zeroed and edge tracking resets. Above it, the pan moves
    // by panChange and is clamped to the image bounds.
    val transformableState = rememberTransformableState { zoomChange, panChange, _ ->
        val newScale = (scale * zoomChange).coerceIn(1f, MaxZoomFactor)
        scale = newScale

        pan = if (newScale <= ZoomedPagerEpsilon) {
            edgeOverscrollX = 0f
            didTriggerPageSwitchInGesture = false
            Offset.Zero
        } else {
            val maxPan = maxPanFor(containerSize, intrinsicW, intrinsicH, newScale)
            val candidate = pan + panChange
            val clamped = clampPan(containerSize, intrinsicW, intrinsicH, candidate, newScale)
            // A pan within 0.5 px of ±maxPan.x counts as at the edge. maxPan.x of 0 means the
            // image is no wider than the container, so it has no horizontal edge.
            val atLeftEdge = maxPan.x > 0f && clamped.x <= -maxPan.x + 0.5f
            val atRightEdge = maxPan.x > 0f && clamped.x >= maxPan.x - 0.5f
            val pushingLeftAtEdge = atLeftEdge && panChange.x < 0f
            val pushingRightAtEdge = atRightEdge && panChange.x > 0f
            // Half the container width, but at least 120 px: a width of 1080 gives 540, and a
            // width of 200 gives 120.
            val switchThresholdPx = (containerSize.width / 2f).coerceAtLeast(120f)
            // Dragging further against an edge of a zoomed image switches the page.
            if (!didTriggerPageSwitchInGesture && (pushingLeftAtEdge || pushingRightAtEdge)) {
                // With a 1080 px container, edge pushes summing to -540 or less scroll to
                // pageIndex + 1, and +540 or more scroll to pageIndex - 1. On the last or first
                // page nothing happens and the sum keeps growing.
                edgeOverscrollX += panChange.x
                if (edgeOverscrollX <= -switchThresholdPx && pageIndex < pagerState.pageCount - 1) {
                    didTriggerPageSwitchInGesture = true
                    edgeOverscrollX = 0f
                    coroutineScope.launch {
                        pagerState.animateScrollToPage(pageIndex + 1)
                    }
                } else if (edgeOverscrollX >= switchThresholdPx && pageIndex > 0) {
                    didTriggerPageSwitchInGesture = true
                    edgeOverscrollX = 0f
                    coroutineScope.launch {
                        pagerState.animateScrollToPage(pageIndex - 1)
                    }
                }
            } else if (panChange.x != 0f) {
                // Any horizontal move that is not an edge push restarts the sum. The
                // once-per-gesture flag is re-armed here only when there is no horizontal pan
                // room.
                edgeOverscrollX = 0f
                if (maxPan.x <= 0f) {
                    didTriggerPageSwitchInGesture = false
                }
            }

            clamped
        }

        // Reports every callback, including clamped or zeroed values.
        onTransformCommitted(pageIndex, scale, pan)
    }

    // Panning is not consumed while unzoomed, so single-finger drags at scale 1 are left to the
    // pager.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .onSizeChanged { containerSize = it }
            .transformable(
                state = transformableState,
                canPan = { scale > ZoomedPagerEpsilon }
            )
            .combinedClickable(
                interactionSource = null,
                indication = null,
                onClick = {},
                onDoubleClick = {
                    onTapOverride?.invoke() ?: run {
                        // The invoke call returns Unit, so this branch runs only without an
                        // onTapOverride. A zoomed page resets to 1 with zero pan; an unzoomed page
                        // jumps to 2.5 and keeps its current pan.
                        if (scale > ZoomedPagerEpsilon) {
                            scale = 1f
                            pan = Offset.Zero
                            onTransformCommitted(pageIndex, scale, pan)
                        } else {
                            scale = DoubleTapZoomInFactor.coerceAtMost(MaxZoomFactor)
                            onTransformCommitted(pageIndex, scale, pan)
                        }
                    }
                }
            ),
        contentAlignment = Alignment.Center
    ) {
        // The ratio of 1 is never used for layout, because an unknown size selects fillMaxSize
        // below.
        val imageAspectRatio =
            if (intrinsicW > 0f && intrinsicH > 0f) intrinsicW / intrinsicH else 1f
        // Size the image to the fitted content bounds (Fit scaling) so the pan/zoom math,
        // which is based on containerSize, matches the laid-out image.
        val contentModifier = if (intrinsicW > 0f && intrinsicH > 0f) {
            // Matches contentSizePx: the width is the container width and the height is width ×
            // intrinsicH / intrinsicW.
            Modifier
                .fillMaxWidth()
                .aspectRatio(imageAspectRatio)
        } else {
            Modifier.fillMaxSize()
        }
        // Applies scale and pan about the center. The main Image repeats these values in its own
        // layer together with alpha.
        val zoomModifier = Modifier.graphicsLayer {
            scaleX = scale
            scaleY = scale
            translationX = pan.x
            translationY = pan.y
            transformOrigin = TransformOrigin.Center
        }
        // The blurred layer needs a non-blank fullImageUrl and goes away once the active key has
        // loaded or failed.
        val hasFullImage = !fullImageUrl.isNullOrBlank()
        val showFullImage = hasFullImage && !isFullImageActiveLoaded && !fullImageTerminalLoadFailed
        // The main image fades from 0 to 1 over 220 ms on load or on failure.
        val fullImageAlpha by animateFloatAsState(
            targetValue = if (isFullImageActiveLoaded || fullImageTerminalLoadFailed) 1f else 0f,
            animationSpec = tween(durationMillis = 220),
            label = "fullscreenFullImageAlpha"
        )

        // Blurred placeholder, shown until the main image has loaded or failed.
        if (showFullImage) {
            AsyncImage(
                model = fullImageUrl,
                contentDescription = null,
                modifier = contentModifier
                    .then(
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            // Modifier.blur takes effect only on Android 12 (API 31) and later, so
                            // older versions skip it.
                            Modifier.blur(radius = 18.dp)
                        } else {
                            Modifier
                        }
                    )
                    .then(zoomModifier),
                contentScale = ContentScale.Fit
            )
        }

        // Main image fades in once loaded.
        Image(
            painter = fullImagePainter,
            contentDescription = "大图预览",
            modifier = contentModifier.graphicsLayer {
                // Alpha is read inside the layer block, so the fade updates the layer without
                // recomposing the Image.
                alpha = fullImageAlpha
                scaleX = scale
                scaleY = scale
                translationX = pan.x
                translationY = pan.y
                transformOrigin = TransformOrigin.Center
            },
            contentScale = ContentScale.Fit
        )
        // The error text shows only while the load has failed and the active key is not marked
        // loaded.
        if (fullImageTerminalLoadFailed && !isFullImageActiveLoaded) {
            Text(
                text = "图片加载失败",
                modifier = Modifier.align(Alignment.Center),
                color = Color.White.copy(alpha = 0.85f),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

/**
 * Fitted content size used by the pan math. It is (0, 0) before measuring, the whole container
 * while the decoded size is unknown, and otherwise container width by proportional height. A
 * 1080×1920 container with a 2000×1000 image gives 1080×540.
 */
private fun contentSizePx(
    containerSize: IntSize,
    intrinsicW: Float,
    intrinsicH: Float
): Pair<Float, Float> {
    val viewW = containerSize.width.toFloat()
    val viewH = containerSize.height.toFloat()
    if (viewW <= 0f || viewH <= 0f) return 0f to 0f
    if (intrinsicW <= 0f || intrinsicH <= 0f) return viewW to viewH
    return viewW to intrinsicH / intrinsicW * viewW
}

/**
 * Half the excess of the scaled content over the container on each axis, or zero when it fits.
 * Continuing the example, scale 2 gives x = (2160 − 1080) / 2 = 540 and y = 0, since 1080 is under
 * 1920, so vertical panning is locked.
 */
private fun maxPanFor(
    containerSize: IntSize,
    intrinsicW: Float,
    intrinsicH: Float,
    scale: Float
): Offset {
    val (fittedW, fittedH) = contentSizePx(containerSize, intrinsicW, intrinsicH)
    val viewW = containerSize.width.toFloat()
    val viewH = containerSize.height.toFloat()
    return Offset(
        (fittedW * scale - viewW).coerceAtLeast(0f) / 2f,
        (fittedH * scale - viewH).coerceAtLeast(0f) / 2f
    )
}

/**
 * Keeps each pan axis within ±maxPan, and returns zero when unzoomed, matching the transform
 * callback.
 */
private fun clampPan(
    containerSize: IntSize,
    intrinsicW: Float,
    intrinsicH: Float,
    pan: Offset,
    scale: Float
): Offset {
    if (scale <= ZoomedPagerEpsilon) return Offset.Zero
    val maxPan = maxPanFor(containerSize, intrinsicW, intrinsicH, scale)
    return Offset(
        pan.x.coerceIn(-maxPan.x, maxPan.x),
        pan.y.coerceIn(-maxPan.y, maxPan.y)
    )
}
