package com.belleria.core.ui.signal

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import kotlinx.coroutines.yield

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
    // A negative index names no item, so no scroll is started.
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
    // Lets the scroll to the item lay out before the second measure; at most two attempts run and
    // the second result is ignored.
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
    // A zero-height viewport has not been measured yet, so there is nothing to reveal and no
    // retry.
    if (viewport <= 0) return true
    val clearZoneBottom = clearZoneBottom(
        sheetHeightPx = sheetHeightPx,
        clearMarginPx = clearMarginPx,
        viewportHeight = viewport,
    )
    val target = visibleItems().firstOrNull { it.index == itemIndex }
    // The item has no offset until laid out, so bring it into view and report not done.
    if (target == null) {
        scrollToItem(itemIndex)
        return false
    }
    // Item bottom, measured from the viewport start, minus the clear zone bottom. Example:
    // viewport 1000, sheet 400, margin 16 gives 584; an item at 500 with size 200 ends at 700, so
    // it scrolls by 116.
    val overlap = (target.offset - viewportStartOffset() + target.size) - clearZoneBottom
    // Items already above the zone are never scrolled back down.
    if (overlap <= 0) return true
    scrollBy(overlap.toFloat())
    return true
}

/** Lowest viewport-relative position an item may reach without touching the sheet. */
private fun clearZoneBottom(
    sheetHeightPx: Float,
    clearMarginPx: Float,
    viewportHeight: Int,
): Float = viewportHeight - sheetHeightPx - clearMarginPx
