package com.belleria.app.ui.explore

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belleria.app.AppGraph
import com.belleria.core.analytics.MallPageViewSession

/** Accent of the mall header and its reload action. */
internal val ShoppingAccent = Color(0xFFFF5A36)

/**
 * The mall tab: a cart and search header over the category goods grid of [ShoppingExploreListContent];
 * the list shows its own skeleton, error and empty states.
 */
@Composable
fun ShoppingExploreScreen(
    onGoodsClick: (String) -> Unit,
    onCategoryClick: (ShoppingCategory) -> Unit,
    onFilterClick: (String) -> Unit,
    onHomeSearch: (String, String) -> Unit,
    onLaunch: () -> Unit,
    onCartClick: () -> Unit,
    onBack: () -> Unit,
    onLifeCommodityClick: (String) -> Unit,
) {
    val viewModel: ShoppingExploreViewModel = viewModel(factory = AppGraph.shoppingExploreViewModelFactory)
    val uiState = viewModel.uiState.collectAsState()
    val gridState = rememberLazyStaggeredGridState()
    val mallPv = remember { MallPageViewSession() }
    val swipeThresholdPx = with(LocalDensity.current) { 72.dp.toPx() }
    val state = uiState.value
    val topCategory = state.categories.firstOrNull { it.id == state.selectedTopCategoryId }
    val subCategories = topCategory?.displaySubcategories().orEmpty()
    val headerItemCount = (if (state.quickSearchKeyword.isNullOrBlank()) 1 else 0) + (if (subCategories.isNotEmpty()) 1 else 0)
    LaunchedEffect(gridState, headerItemCount) {
        snapshotFlow { gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 }.collect(
            ShoppingExploreLoadMoreCollector(headerItemCount, viewModel, uiState),
        )
    }
    // The user scrolling on at the list's end moves to the next category (the view model checks that nothing more loads).
    LaunchedEffect(gridState) {
        snapshotFlow { gridState.isScrollInProgress && !gridState.canScrollForward }.collect { atEnd -> if (atEnd) viewModel.onListFooterAppeared() }
    }
    Column(modifier = Modifier.fillMaxSize()) {
        Box(modifier = Modifier.fillMaxWidth().background(ShoppingAccent).padding(horizontal = 12.dp, vertical = 8.dp)) {
            IconButton(onClick = { onFilterClick(state.quickSearchKeyword.orEmpty()) }, content = shoppingExploreSearchIcon)
            IconButton(onClick = onLaunch, modifier = Modifier.align(Alignment.CenterEnd).padding(end = 48.dp), content = shoppingExplorePublishIcon)
            IconButton(onClick = onCartClick, modifier = Modifier.align(Alignment.CenterEnd), content = shoppingExploreCartIcon)
        }
        Box(modifier = Modifier.fillMaxSize()) {
            ShoppingExploreListContent(
                uiState = uiState,
                swipeThresholdPx = swipeThresholdPx,
                viewModel = viewModel,
                navigationBottomPadding = 0.dp,
                gridState = gridState,
                mallPv = mallPv,
                subCategories = subCategories,
                onNavigateToCategoryGoods = onCategoryClick,
                // A local-life deal in the feed (price type 3, as the assistant's product cards mark
                // local-life commodities) opens its deal page; other goods open the goods detail.
                onNavigateToGoodsDetail = { id ->
                    if (state.items.firstOrNull { it.id == id }?.priceType == 3) onLifeCommodityClick(id) else onGoodsClick(id)
                },
            ).run { Content() }
        }
    }
}
