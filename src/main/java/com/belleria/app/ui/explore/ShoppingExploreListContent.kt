/*
 * Draws the goods list of the shopping explore screen as a two-column staggered grid. Each
 * recomposition reads the current `ShoppingExploreUiState` and builds the grid in a fixed order:
 * an optional quick-search row, an optional subcategory header, then skeletons or goods cards,
 * then a footer. An error or empty message is layered over the grid inside the same `Box`. Pointer
 * input goes to a handler built by `swipeHandler` from the threshold and the view model. Card
 * taps, subcategory taps and retries are passed up through the callbacks and the view model.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.foundation.lazy.staggeredgrid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.belleria.core.analytics.MallPageViewSession

/**
 * All dependencies come in through the constructor. `Content` is a `BoxScope` extension, so it can
 * only be called inside a `Box`.
 */
class ShoppingExploreListContent(
    private val uiState: State<ShoppingExploreUiState>,
    private val swipeThresholdPx: Float,
    private val viewModel: ShoppingExploreViewModel,
    private val navigationBottomPadding: Dp,
    private val gridState: LazyStaggeredGridState,
    private val mallPv: MallPageViewSession,
    private val subCategories: List<ShoppingCategory>,
    private val onNavigateToCategoryGoods: (ShoppingCategory) -> Unit,
    private val onNavigateToGoodsDetail: (String) -> Unit,
) {

    @Composable
    fun BoxScope.Content() {
        val state = uiState.value
        // Skeletons appear only for a first load. While more pages load with, say, 20 items
        // already shown, the cards stay visible.
        val showSkeleton = state.loading && state.items.isEmpty()
        Box(modifier = Modifier.fillMaxSize()) {
            LazyVerticalStaggeredGrid(
                columns = StaggeredGridCells.Fixed(2),
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit, remember(swipeThresholdPx, viewModel) { swipeHandler(swipeThresholdPx, viewModel) }),
                state = gridState,
                contentPadding = PaddingValues(
                    start = 12.dp,
                    top = 12.dp,
                    end = 12.dp,
                    bottom = 120.dp + navigationBottomPadding
                ),
                verticalItemSpacing = 12.dp,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                val quickKw = uiState.value.quickSearchKeyword
                // The quick-search row is shown only when there is no keyword or the keyword is
                // blank.
                if (quickKw == null || quickKw.isBlank()) {
                    item(span = StaggeredGridItemSpan.FullLine) {
                        QuickSearchItem(mallPv, viewModel, uiState)
                    }
                }
                if (subCategories.isNotEmpty()) {
                    // A one-element list with a fixed key gives the header a stable identity in
                    // the grid.
                    items(
                        items = listOf(Unit),
                        key = { "subcategories-header" },
                        span = { StaggeredGridItemSpan.FullLine },
                    ) {
                        SubCategoryHeader(
                            subCategories = subCategories,
                            onNavigateToCategoryGoods = onNavigateToCategoryGoods,
                            uiState = uiState
                        )
                    }
                }
                if (showSkeleton) {
                    // Six placeholders, keyed by their index, stand in for cards while the first
                    // load runs.
                    items(
                        items = List(6) { it },
                        key = { "shopping-skeleton-$it" },
                    ) {
                        ShoppingGoodsSkeleton()
                    }
                } else {
                    itemsIndexed(
                        items = uiState.value.items,
                        key = { index, item -> "${item.id}#$index" },
                    ) { _, item ->
                        ShoppingGoodsCard(
                            item = item,
                            onClick = { onNavigateToGoodsDetail(item.id) },
                            true,
                        )
                    }
                }
                // The footer shows whenever cards exist or another page is loading.
                if (uiState.value.items.isNotEmpty() || uiState.value.loadingMore) {
                    items(
                        items = listOf(Unit),
                        key = { "shopping-footer" },
                        span = { StaggeredGridItemSpan.FullLine },
                    ) {
                        ShoppingFooter(uiState)
                    }
                }
            }
            val errorMessage = uiState.value.errorMessage
            // The branches are checked in order. While skeletons show, no overlay appears. An
            // error covers the grid only when there are no items, so an error with items already
            // loaded shows nothing here. The empty state appears only when there are no items and
            // no error message.
            when {
                showSkeleton -> Unit
                !errorMessage.isNullOrBlank() && uiState.value.items.isEmpty() -> {
                    ShoppingErrorState(
                        message = errorMessage,
                        onRetry = {
                            mallPv.recordTouch("list_retry_goods")
                            viewModel.retry()
                        },
                        modifier = Modifier.align(Alignment.Center),
                    )
                }
                uiState.value.items.isEmpty() -> {
                    ShoppingEmptyState(Modifier.align(Alignment.Center))
                }
            }
        }
    }
}
