/*
 * Combines an estimate of the agent menu sheet's height with scroll helpers that lift a feed item
 * above that sheet. The height is built from pixel values on a 750-wide design canvas, which are
 * scaled to dp by screen width. The LazyListState and LazyGridState extensions each convert their
 * layout info into lambdas and hand off to one shared routine. That routine makes at most two
 * attempts: if the item is not laid out, it scrolls to it, yields, measures again and scrolls by
 * the overlap.
 */
package com.belleria.core.ui.signal

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import kotlinx.coroutines.yield

object WatchingFeedAgentMenuLayoutMetrics {

    /**
     * The values whose names start with Design are pixels on the 750-wide design canvas and pass
     * through scale.
     */
    private const val DesignMenuLineHeight = 32f

    /** 菜单项最小高度（dp），不随屏宽缩放。 */
    private const val MenuItemMinHeight = 32f

    private const val DesignMenuItemSpacing = 70f

    private const val DesignCancelTopSpacing = 30f

    private const val DesignCancelHeight = 90f

    /**
     * The row count is fixed here, so the estimated height changes only through screen width and
     * the bottom inset.
     */
    private const val MenuItemCount: Int = 4

    private const val DesignSheetTopPadding = 8f
    private const val DesignSheetBottomPadding = 16f

    private const val DesignCanvasWidth = 750f

    fun estimatedSheetHeightDp(
        screenWidthDp: Float,
        safeBottomDp: Dp = 0.dp
    ): Dp {
        val top = scale(DesignSheetTopPadding, screenWidthDp)
        val bottom = scale(DesignSheetBottomPadding, screenWidthDp)
        // A scaled row height never drops below 32dp. At 360dp width, 32 × 360 / 750 = 15.36, so
        // 32 is used.
        val minH = maxOf(scale(DesignMenuLineHeight, screenWidthDp), MenuItemMinHeight)
        val spacing = scale(DesignMenuItemSpacing, screenWidthDp)
        val n = MenuItemCount
        // This counts n rows and n − 1 gaps between them. The coercion keeps the gap count at zero
        // if n were 0.
        val menuRows = n * minH + (n - 1).coerceAtLeast(0) * spacing
        val topGap = scale(DesignCancelTopSpacing, screenWidthDp)
        val cancelDp = scale(DesignCancelHeight, screenWidthDp)
        // At 360dp width with no inset, the terms are 3.84 + (4 × 32 + 3 × 33.6) + 14.4 + 43.2 +
        // 7.68, which gives 297.92dp.
        return (top + menuRows + topGap + cancelDp + bottom + safeBottomDp.value).dp
    }

    /** 设计稿 750 宽画布（px）按屏宽换算为 dp；屏宽不大于 0 时返回原值。 */
    private fun scale(designPx: Float, screenWidthDp: Float): Float =
        if (screenWidthDp <= 0f) designPx else designPx * screenWidthDp / DesignCanvasWidth
}

/** Default gap between the revealed item and the menu sheet top edge. */
private const val AgentMenuClearZoneMarginPx = 16f

/**
 * Scrolls the feed until [itemIndex] is fully above the anchored menu sheet.
 */
internal suspend fun LazyListState.scrollToRevealItemAboveAgentMenuSheet(
    itemIndex: Int,
    sheetHeightPx: Float,
    clearMarginPx: Float = AgentMenuClearZoneMarginPx,
) {
    // A negative index returns at once, before any layout is read or any scroll is made.
    if (itemIndex < 0) return
    scrollToRevealItemAboveBottomOverlay(
        itemIndex = itemIndex,
        sheetHeightPx = sheetHeightPx,
        clearMarginPx = clearMarginPx,
        viewportHeight = { layoutInfo.viewportEndOffset - layoutInfo.viewportStartOffset },
        viewportStartOffset = { layoutInfo.viewportStartOffset },
        visibleItems = {
            layoutInfo.visibleItemsInfo.map { item ->
                VisibleLazyItem(index = item.index, offset = item.offset, size = item.size)
            }
        },
        scrollBy = { pixels -> animateScrollBy(pixels) },
        scrollToItem = { index -> animateScrollToItem(index) },
    )
}

internal suspend fun LazyGridState.scrollToRevealItemAboveAgentMenuSheet(
    itemIndex: Int,
    sheetHeightPx: Float,
    clearMarginPx: Float = AgentMenuClearZoneMarginPx,
) {
    if (itemIndex < 0) return
    scrollToRevealItemAboveBottomOverlay(
        itemIndex = itemIndex,
        sheetHeightPx = sheetHeightPx,
        clearMarginPx = clearMarginPx,
        viewportHeight = { layoutInfo.viewportEndOffset - layoutInfo.viewportStartOffset },
        viewportStartOffset = { layoutInfo.viewportStartOffset },
        visibleItems = {
            layoutInfo.visibleItemsInfo.map { item ->
                VisibleLazyItem(index = item.index, offset = item.offset.y, size = item.size.height)
            }
        },
        scrollBy = { pixels -> animateScrollBy(pixels) },
        scrollToItem = { index -> animateScrollToItem(index) },
    )
}

private suspend fun scrollToRevealItemAboveBottomOverlay(
    itemIndex: Int,
    sheetHeightPx: Float,
    clearMarginPx: Float,
    viewportHeight: () -> Int,
    viewportStartOffset: () -> Int,
    visibleItems: () -> List<VisibleLazyItem>,
    scrollBy: suspend (Float) -> Unit,
    scrollToItem: suspend (Int) -> Unit,
) {
    // The first attempt returns false only when the item was not yet visible and was scrolled to.
    val done = scrollToRevealItemAboveBottomOverlayAttempt(
        viewportHeight,
        visibleItems,
        scrollToItem,
        itemIndex,
        viewportStartOffset,
        scrollBy,
        sheetHeightPx,
        clearMarginPx,
    )
    if (done) return
    // yield suspends once so that the frame after scrollToItem can lay out the item before it is
    // measured again. The second attempt's result is ignored, so if the item is still missing it
    // is only scrolled to again.
    yield()
    scrollToRevealItemAboveBottomOverlayAttempt(
        viewportHeight,
        visibleItems,
        scrollToItem,
        itemIndex,
        viewportStartOffset,
        scrollBy,
        sheetHeightPx,
        clearMarginPx,
    )
}

/**
 * Returns false when the item was not laid out and had to be scrolled to first,
 * so the caller can measure again after the next frame.
 */
private suspend fun scrollToRevealItemAboveBottomOverlayAttempt(
    viewportHeight: () -> Int,
    visibleItems: () -> List<VisibleLazyItem>,
    scrollToItem: suspend (Int) -> Unit,
    itemIndex: Int,
    viewportStartOffset: () -> Int,
    scrollBy: suspend (Float) -> Unit,
    sheetHeightPx: Float,
    clearMarginPx: Float,
): Boolean {
    val viewport = viewportHeight()
    // An empty viewport is treated as finished, so nothing scrolls before the list has been
    // measured.
    if (viewport <= 0) return true
    val clearZoneBottom = clearZoneBottom(
        sheetHeightPx = sheetHeightPx,
        clearMarginPx = clearMarginPx,
        viewportHeight = viewport,
    )
    // Only laid-out items can be measured, which is why the item is searched for among the visible
    // ones.
    val target = visibleItems().firstOrNull { it.index == itemIndex }
    if (target == null) {
        // This call is awaited, but its layout is not measured until the retry.
        scrollToItem(itemIndex)
        return false
    }
    // The item's bottom edge, relative to the viewport start, is compared with the clear-zone
    // bottom. With a 2000px viewport, a 600px sheet and a 16px margin, the limit is 1384. An item
    // at offset 1200 with size 400 ends at 1600, so the overlap is 216.
    val overlap = (target.offset - viewportStartOffset() + target.size) - clearZoneBottom
    // An item that already ends at or above the limit needs no scroll.
    if (overlap <= 0) return true
    // A positive scroll moves the content up by exactly the overlap, so the item's bottom lands on
    // the clear-zone limit.
    scrollBy(overlap.toFloat())
    return true
}

/** Lowest viewport-relative position an item may reach without touching the sheet. */
private fun clearZoneBottom(
    sheetHeightPx: Float,
    clearMarginPx: Float,
    viewportHeight: Int,
): Float = viewportHeight - sheetHeightPx - clearMarginPx
