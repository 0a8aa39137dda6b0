/*
 * Supplies the Compose glue and pure helpers for list exposure tracking. Remembered tracker and
 * viewport holder instances come from here, along with modifiers that feed list and card window
 * bounds into them. The fast-scroll, dual-sample and visible-ratio calculations that the tracker's
 * tick relies on are here too. computeDualSampleReportIds mutates the reportedKeys set passed to
 * it.
 */
package com.belleria.app.ui.explore

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned

internal const val LIST_PAGE_VIEW_EXPOSURE_SAMPLE_INTERVAL_MS = 500L
internal const val LIST_PAGE_VIEW_EXPOSURE_DWELL_MS = 1_000L

/** 可见高度占卡片全高的阈值。 */
internal const val LIST_PAGE_VIEW_EXPOSURE_QUALIFIED_RATIO = 0.6f

internal const val LIST_PAGE_VIEW_EXPOSURE_CANCEL_RATIO = 0.6f

/** 列表首项索引跳变 ≥ 此值视为快滑，该段不采样不报。 */
internal const val LIST_PAGE_VIEW_FAST_SCROLL_INDEX_JUMP = 2

/** 同索引仅依赖滚动偏移时的快滑阈值（像素）。 */
internal const val LIST_PAGE_VIEW_FAST_SCROLL_OFFSET_PX = 420

@Composable
fun rememberListPageViewExposureTracker(): ListPageViewExposureTracker = remember {
    ListPageViewExposureTracker()
}

@Composable
fun rememberListPageViewViewportHolder(): ListPageViewViewportHolder = remember {
    ListPageViewViewportHolder()
}

/**
 * Runs on every global repositioning of the list; the holder drops zero-sized bounds.
 */
fun Modifier.trackListPageViewViewport(holder: ListPageViewViewportHolder): Modifier =
    this.onGloballyPositioned { coordinates ->
        holder.update(coordinates.boundsInWindow())
    }

fun Modifier.trackListPageViewExposure(
    contentId: String,
    tracker: ListPageViewExposureTracker,
): Modifier {
    val id = contentId.trim()
    // A blank id adds nothing, so that card is never registered.
    if (id.isEmpty()) return this
    return composed {
        // Unregisters the id when the card leaves composition or when the id or tracker changes.
        DisposableEffect(id, tracker) {
            onDispose { tracker.unregister(id) }
        }
        // Each repositioning overwrites the stored coordinates for this id.
        onGloballyPositioned { coordinates ->
            tracker.register(id, coordinates)
        }
    }
}

/** 两次采样间首项索引跳变过大，或同索引下偏移变化过大时视为快滑。 */
internal fun isFastScrollBetweenSamples(
    prevIndex: Int,
    prevOffset: Int,
    curIndex: Int,
    curOffset: Int,
    indexJump: Int = LIST_PAGE_VIEW_FAST_SCROLL_INDEX_JUMP,
    offsetPx: Int = LIST_PAGE_VIEW_FAST_SCROLL_OFFSET_PX,
): Boolean {
    // With no baseline yet, the first sample is never fast.
    if (prevIndex < 0) return false
    val indexDelta = kotlin.math.abs(curIndex - prevIndex)
    if (indexDelta >= indexJump) return true
    // Examples: (3,100) to (5,0) is fast by index; (3,100) to (3,600) is fast since 500 >= 420;
    // (3,100) to (4,900) is not, because offset only counts when the index is unchanged.
    return indexDelta == 0 && kotlin.math.abs(curOffset - prevOffset) >= offsetPx
}

internal fun computeDualSampleReportIds(
    nowQualified: Set<String>,
    previousQualified: Set<String>,
    reportedKeys: MutableSet<String>,
): Pair<List<String>, Set<String>> {
    val ids = mutableListOf<String>()
    // An id needs to be in both samples and not yet reported; results keep nowQualified's order,
    // and nowQualified becomes the next previous set.
    for (id in nowQualified) {
        if (id !in previousQualified) continue
        if (id in reportedKeys) continue
        if (reportedKeys.add(id)) ids.add(id)
    }
    return ids to nowQualified
}

/** 可见高度 / 卡片全高；与视口无水平交叠时为 0。 */
internal fun computeVisibleRatio(
    coordinates: LayoutCoordinates,
    viewportInWindow: Rect,
): Float {
    if (!coordinates.isAttached) return 0f
    val itemHeight = coordinates.size.height.toFloat()
    if (itemHeight <= 0f) return 0f
    if (viewportInWindow.width <= 0f || viewportInWindow.height <= 0f) return 0f
    // Example: a card from top 100 to bottom 400 (height 300) in a viewport ending at 280 gives
    // 180/300 = 0.6, which meets the qualified threshold.
    val r = coordinates.boundsInWindow()
    val ix1 = maxOf(r.top, viewportInWindow.top)
    val ix2 = minOf(r.bottom, viewportInWindow.bottom)
    val x1 = maxOf(r.left, viewportInWindow.left)
    val x2 = minOf(r.right, viewportInWindow.right)
    // Horizontal overlap only gates the result; the ratio itself is vertical.
    if (x2 <= x1) return 0f
    val visibleH = (ix2 - ix1).coerceAtLeast(0f)
    return (visibleH / itemHeight).coerceIn(0f, 1f)
}

internal fun androidRectToComposeRect(rect: android.graphics.Rect): Rect = Rect(
    left = rect.left.toFloat(),
    top = rect.top.toFloat(),
    right = rect.right.toFloat(),
    bottom = rect.bottom.toFloat(),
)
