/*
 * Shows search results as a paged column of compact activity cards, with text or empty-state
 * placeholders when there is nothing to list. The first composable maps GoPlay DTOs into detail
 * rows and hands them to the second, which does all the rendering and paging. Paging watches the
 * list's scroll layout and calls onLoadMore near the end. The isLoadingMore flag passed back in
 * blocks repeat requests and adds a spinner row at the bottom.
 */
package com.belleria.app.ui.explore.circle

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcEmpty
import com.belleria.feature.lumi.data.GoPlayActivityItemDto
import com.belleria.feature.msg.CircleDetailActivityListItem
import com.belleria.feature.msg.ui.CircleCompactEventCard
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * The map keeps order and size, so row i in events always corresponds to activities[i]. This fixed
 * spacing and padding replaces the inner defaults.
 */
@Composable
fun CircleActivitySearchResultsList(
    activities: List<GoPlayActivityItemDto>,
    isSearching: Boolean,
    isLoadingMore: Boolean,
    hasMore: Boolean,
    emptyText: String?,
    onLoadMore: () -> Unit,
    onActivityClick: (String) -> Unit,
    onItemClick: (GoPlayActivityItemDto, Int) -> Unit = { _, _ -> },
    emptyMessage: String = "暂无相关活动",
    listState: LazyListState = rememberLazyListState(),
    bottomPadding: Dp = 24.dp,
    modifier: Modifier = Modifier,
) {
    // The inner callback's index is mapped back to the source DTO with getOrNull, so an index past
    // the current activities list is dropped instead of throwing.
    CircleActivityCardResultsList(
        events = activities.map { mapGoPlaySearchItemToCircleDetailRow(it) },
        isSearching = isSearching,
        isLoadingMore = isLoadingMore,
        hasMore = hasMore,
        emptyText = emptyText,
        onLoadMore = onLoadMore,
        onActivityClick = onActivityClick,
        onItemClick = { index, _ ->
            activities.getOrNull(index)?.let { item -> onItemClick(item, index) }
        },
        emptyMessage = emptyMessage,
        listState = listState,
        spacing = 15.dp,
        horizontalPadding = 16.dp,
        bottomPadding = bottomPadding,
        modifier = modifier,
    )
}

/**
 * Placeholders are chosen in a fixed order: searching, then caller text, then the stock empty
 * view. The list is drawn only when events is non-empty.
 */
@Composable
fun CircleActivityCardResultsList(
    events: List<CircleDetailActivityListItem>,
    isSearching: Boolean,
    isLoadingMore: Boolean,
    hasMore: Boolean,
    emptyText: String?,
    onLoadMore: () -> Unit,
    onActivityClick: (String) -> Unit,
    onItemClick: ((Int, CircleDetailActivityListItem) -> Unit)? = null,
    emptyMessage: String = "暂无相关活动",
    listState: LazyListState = rememberLazyListState(),
    spacing: Dp = 8.dp,
    horizontalPadding: Dp = 8.dp,
    bottomPadding: Dp = 14.dp,
    modifier: Modifier = Modifier,
) {
    // Request the next page once the last visible item is within three of the end.
    LaunchedEffect(listState, events.size, hasMore, isLoadingMore) {
        // The effect restarts whenever events.size, hasMore or isLoadingMore change, because the
        // collector reads those captured values. After a restart the flow emits the current
        // position at once, so a page that still leaves the end on screen triggers the next
        // request. For example, with 20 items, a last visible index of 17 loads more and 16 does
        // not.
        snapshotFlow {
            val layout = listState.layoutInfo
            // An empty viewport gives -1. The totalItems > 0 check keeps an empty layout from
            // firing a load.
            val lastVisible = layout.visibleItemsInfo.lastOrNull()?.index ?: -1
            lastVisible to layout.totalItemsCount
        }
            .distinctUntilChanged()
            .collect { (lastVisible, totalItems) ->
                if (hasMore && !isLoadingMore && totalItems > 0 && lastVisible >= totalItems - 3) {
                    onLoadMore()
                }
            }
    }

    when {
        // While searching, already loaded events stay on screen, and only an empty list shows this
        // text. The early return skips the list, but the paging effect above is still set up.
        isSearching && events.isEmpty() -> {
            Text(
                "搜索中...",
                modifier = modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                color = Color(0xFF64748B),
                fontSize = 14.sp,
            )
            return
        }

        // A non-null emptyText takes precedence over the NcEmpty view and its emptyMessage.
        emptyText != null && events.isEmpty() -> {
            Text(
                emptyText,
                modifier = modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 16.dp),
                color = Color(0xFF64748B),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
            )
            return
        }

        events.isEmpty() -> {
            NcEmpty(modifier = modifier.fillMaxSize(), message = emptyMessage)
            return
        }
    }

    LazyColumn(
        modifier = modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(
            start = horizontalPadding,
            top = 14.dp,
            end = horizontalPadding,
            bottom = bottomPadding,
        ),
        verticalArrangement = Arrangement.spacedBy(spacing),
    ) {
        // The raw id is used as the key, so ids must be unique within events because LazyColumn
        // rejects duplicate keys.
        items(
            count = events.size,
            key = { index -> events[index].id },
        ) { index ->
            val item = events[index]
            // The trimmed id is what gets passed on. A blank id makes the card's click do nothing.
            val activityId = item.id.trim()
            CircleCompactEventCard(
                event = item,
                onClick = {
                    if (activityId.isNotEmpty()) {
                        // The item callback runs before navigation through onActivityClick.
                        onItemClick?.invoke(index, item)
                        onActivityClick(activityId)
                    }
                },
            )
        }
        // The spinner is an extra list item, so it counts toward totalItemsCount while a page
        // loads.
        if (isLoadingMore) {
            item { loadMoreIndicator() }
        }
    }
}

/** The row shown under the list while the next page loads. */
@Composable
private fun loadMoreIndicator() {
    Box(
        modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp, color = Color(0xFF94A3B8))
    }
}
