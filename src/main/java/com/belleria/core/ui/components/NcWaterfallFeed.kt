/*
 * Shows a list as a vertical staggered grid and asks the caller for more items as the user scrolls
 * near its end. A coroutine turns the grid's layout into a near-end flag and calls the newest load
 * callback when that flag becomes true, but only while more data exists and no load is running.
 * Full-width header, empty placeholder and loading footer entries wrap the keyed items, each only
 * when its content is given.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.itemsIndexed
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun <T> NcWaterfallFeed(
    items: List<T>,
    key: (T) -> Any,
    modifier: Modifier = Modifier,
    state: LazyStaggeredGridState = rememberLazyStaggeredGridState(),
    columns: Int = 2,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    horizontalSpacing: Dp = 5.dp,
    verticalSpacing: Dp = 5.dp,
    hasMore: Boolean = false,
    isLoadingMore: Boolean = false,
    loadMoreThreshold: Int = 4,
    header: (@Composable () -> Unit)? = null,
    emptyContent: (@Composable () -> Unit)? = null,
    loadingFooter: (@Composable () -> Unit)? = null,
    onLoadMore: () -> Unit = {},
    itemContent: @Composable (item: T, index: Int) -> Unit,
) {
    // Lets the effect call the newest callback without restarting when the caller passes a new
    // lambda.
    val latestOnLoadMore by rememberUpdatedState(onLoadMore)

    // Request more items once the last visible item is within the threshold of the end.
    LaunchedEffect(state, items.size, hasMore, isLoadingMore, loadMoreThreshold) {
        snapshotFlow {
            val layout = state.layoutInfo
            val itemCount = layout.totalItemsCount
            // Indexes include header and footer entries, since totalItemsCount counts every grid
            // entry.
            val lastVisibleIndex = layout.visibleItemsInfo.maxOfOrNull { it.index } ?: 0
            // Example: with 20 entries and threshold 4, loading triggers once index 16 is visible;
            // thresholds below 1 act as 1.
            itemCount > 0 &&
                lastVisibleIndex >= itemCount - loadMoreThreshold.coerceAtLeast(1)
        }
            .distinctUntilChanged()
            .collect { shouldLoadMore ->
                if (shouldLoadMore && hasMore && !isLoadingMore) {
                    latestOnLoadMore()
                }
            }
    }

    LazyVerticalStaggeredGrid(
        columns = StaggeredGridCells.Fixed(columns.coerceAtLeast(1)),
        modifier = modifier,
        state = state,
        contentPadding = contentPadding,
        horizontalArrangement = Arrangement.spacedBy(horizontalSpacing),
        verticalItemSpacing = verticalSpacing,
    ) {
        if (header != null) {
            item(key = "nc_waterfall_header", span = StaggeredGridItemSpan.FullLine) {
                header()
            }
        }
        if (items.isEmpty() && emptyContent != null) {
            item(key = "nc_waterfall_empty", span = StaggeredGridItemSpan.FullLine) {
                emptyContent()
            }
        }
        // Item keys must be unique and must not clash with the fixed header, empty and footer
        // keys.
        itemsIndexed(items, key = { _, item -> key(item) }) { index, item ->
            itemContent(item, index)
        }
        if (isLoadingMore && loadingFooter != null) {
            item(key = "nc_waterfall_loading_footer", span = StaggeredGridItemSpan.FullLine) {
                loadingFooter()
            }
        }
    }
}
