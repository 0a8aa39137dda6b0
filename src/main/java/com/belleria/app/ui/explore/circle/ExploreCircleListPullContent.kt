/*
 * Draws the body of the explore circle screen inside a Box, switching on the tab flag between the
 * activity list and the circle grid. Both tabs read the same ExploreCircleListUiState holder, but
 * each uses its own error, items, loading and refreshing fields and its own view-model actions.
 * Each tab picks an error panel with a retry button, an empty placeholder, or the content. The
 * caller builds the class with the scroll states, bottom padding and click callbacks, then calls
 * render from inside a Box.
 */
package com.belleria.app.ui.explore.circle

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.components.NcEmpty

// Content of the pull-to-refresh box: the activity list or the circle grid, each with error and empty states.
private class ExploreCircleListPullContent(
    private val isActivityTab: Boolean,
    private val viewModel: ExploreCircleListViewModel,
    private val onActivityClick: (String) -> Unit,
    private val activityListState: LazyListState,
    private val listBottomPadding: Dp,
    private val gridState: LazyGridState,
    private val uiState: State<ExploreCircleListUiState>,
    private val onCircleClick: (String, String) -> Unit,
) {
    /**
     * render is a BoxScope extension, so it can only be called inside a Box. Every branch reads
     * uiState.value, so Compose recomposes it whenever the state object changes.
     */
    @Composable
    fun BoxScope.render() {
            // The flag picks the whole field set and action set. The activity branch never reads
            // the circle fields, and the circle branch never reads the activity fields.
            if (isActivityTab) {
                when {
                    // The error panel appears only when there is an error, no items, and neither
                    // an initial load nor a refresh is running. With no items during a load, none
                    // of the three activity cases matches, so nothing is drawn here.
                    uiState.value.activityError != null &&
                        uiState.value.activityItems.isEmpty() &&
                        !uiState.value.activityLoadingInitial &&
                        !uiState.value.activityRefreshing -> {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center,
                        ) {
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                // orEmpty is needed because uiState.value is read again here and
                                // is not smart-cast. The branch condition has already made the
                                // error non-null.
                                Text(
                                    text = uiState.value.activityError.orEmpty(),
                                    color = Color(0xFF64748B),
                                )
                                // The retry button calls the view model's retryActivities directly
                                // and passes no argument.
                                TextButton(onClick = viewModel::retryActivities) {
                                    Text("重试", color = Accent)
                                }
                            }
                        }
                    }
                    // Since the loading and refreshing checks are the same as in the case above,
                    // this case is reached only when activityError is null.
                    uiState.value.activityItems.isEmpty() &&
                        !uiState.value.activityLoadingInitial &&
                        !uiState.value.activityRefreshing -> {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center,
                        ) {
                            NcEmpty(iconTint = Color(0xFF94A3B8), title = "暂无活动")
                        }
                    }
                    // The list is shown only when there are items. Initial loading and a
                    // full-screen error are already handled above, so isLoadingInitial is fixed to
                    // false and errorMsg to null. In-list retry is wired to loadMoreActivities, so
                    // it asks for the next page.
                    uiState.value.activityItems.isNotEmpty() -> {
                        CircleActivityCardResultsList(
                            list = uiState.value.activityItems,
                            isLoadingInitial = false,
                            isLoadingMore = uiState.value.activityLoadingMore,
                            hasMore = uiState.value.activityHasMore,
                            errorMsg = null,
                            onRetry = viewModel::loadMoreActivities,
                            onActivityClick = onActivityClick,
                            emptyTitle = "暂无活动",
                            listState = activityListState,
                            bottomPadding = listBottomPadding,
                            modifier = Modifier.fillMaxSize(),
                        )
                    }
                }
            } else {
                // This branch mirrors the activity logic, using the error, items, loadingInitial
                // and refreshing fields with retry.
                when {
                    uiState.value.error != null &&
                        uiState.value.items.isEmpty() &&
                        !uiState.value.loadingInitial &&
                        !uiState.value.refreshing -> {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center,
                        ) {
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                Text(
                                    text = uiState.value.error.orEmpty(),
                                    color = Color(0xFF64748B),
                                )
                                TextButton(onClick = viewModel::retry) {
                                    Text("重试", color = Accent)
                                }
                            }
                        }
                    }
                    // This case is reached only when error is null and the list is empty and idle,
                    // so it shows the empty placeholder.
                    uiState.value.items.isEmpty() &&
                        !uiState.value.loadingInitial &&
                        !uiState.value.refreshing -> {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center,
                        ) {
                            NcEmpty(iconTint = Color(0xFF94A3B8), title = "暂无圈子")
                        }
                    }
                    else -> {
                        // Unlike the activity tab, this else also catches the case of no items
                        // while loading or refreshing. The grid is then composed with nothing in
                        // it. The grid has two fixed columns, and its bottom padding comes from
                        // the caller.
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(2),
                            state = gridState,
                            contentPadding = PaddingValues(
                                start = 8.dp,
                                top = 14.dp,
                                end = 8.dp,
                                bottom = listBottomPadding,
                            ),
                            verticalArrangement = Arrangement.spacedBy(exploreCircleGridRowGap),
                            horizontalArrangement = Arrangement.spacedBy(exploreCircleGridColumnGap),
                        ) {
                            // The list is read once so that count and the key lambda use the same
                            // snapshot. For example, a list of 5 gives indexes 0 to 4 for both.
                            val items = uiState.value.items
                            // Each cell is keyed by groupId, so it keeps its identity across
                            // reloads. Lazy grid keys must be unique, so two circles with the same
                            // groupId would throw.
                            items(
                                count = items.size,
                                key = { index -> items[index].groupId },
                            ) { index ->
                                ExploreCircleGridItem(
                                    items,
                                    onCircleClick,
                                    index,
                                )
                            }
                            // The loading footer is added only while loadingMore is true. It spans
                            // both columns, so it sits on its own full-width row below the last
                            // cell.
                            if (uiState.value.loadingMore) {
                                item(span = { GridItemSpan(2) }) {
                                    LoadingMoreIndicator()
                                }
                            }
                        }
                    }
                }
            }
    }

}
