/*
 * Lays out the square feed as a two-column staggered grid inside a pull-to-refresh box. The grid
 * has one cell per item in the UI state and a full-width footer after them. SquareFeedItemContent
 * builds each cell from the whole item list, the view model, the navigation callbacks and the
 * ordered signal ids, and is then invoked with the grid item scope and index. The grid state is
 * passed in, so the caller can read or control the scroll position.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private @Composable fun BoxScope.SquareFeedPullToRefreshContent(
    gridState: LazyStaggeredGridState,
    uiState: State<SquareFeedUiState>,
    squareVm: SquareFeedViewModel,
    onNavigateToUserProfile: (String) -> Unit,
    onOpenBounty: (String, String) -> Unit,
    onNavigateToCommodityFromSquare: (String) -> Unit,
    onNavigateToSignalVideoDetail: (String) -> Unit,
    onNavigateToSignalDetail: (String, List<String>) -> Unit,
    signalIdsOrdered: List<String>,
) {
    LazyVerticalStaggeredGrid(
                                modifier = Modifier.fillMaxSize(),
                                state = gridState,
                                columns = StaggeredGridCells.Fixed(2),
                                contentPadding = PaddingValues(start = 12.dp, end = 12.dp, top = 12.dp, bottom = 100.dp),
                                verticalItemSpacing = 8.dp,
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                            ) {
                                // The grid reads uiState.value inside its content, so it rebuilds
                                // its item list whenever the state's items change.
                                val squareItems = uiState.value.items
                                // Each key joins messageType and id, so type A id 7 and type B id
                                // 7 become distinct keys "A_7" and "B_7". Two items with the same
                                // type and id would collide, which lazy layouts reject at runtime.
                                // A null span gives each item one column.
                                items(
                                    count = squareItems.size,
                                    key = { index -> "${squareItems[index].messageType}_${squareItems[index].id}" },
                                    span = null,
                                ) { index ->
                                    SquareFeedItemContent(
                                        items = squareItems,
                                        squareVm = squareVm,
                                        onNavigateToUserProfile = onNavigateToUserProfile,
                                        onOpenBounty = onOpenBounty,
                                        onNavigateToCommodityFromSquare = onNavigateToCommodityFromSquare,
                                        onNavigateToSignalVideoDetail = onNavigateToSignalVideoDetail,
                                        onNavigateToSignalDetail = onNavigateToSignalDetail,
                                        signalIdsOrdered = signalIdsOrdered,
                                        uiState = uiState,
                                    ).invoke(this, index)
                                }
                                // The FullLine span stretches the footer across both columns
                                // instead of placing it in one column.
                                item(span = StaggeredGridItemSpan.FullLine) {
                                    SquareFeedFooter(uiState = uiState)
                                }
                            }
}
