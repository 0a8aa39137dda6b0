/*
 * Composables and a drag handler for the explore grid: category chip rows, goods cards, skeleton
 * placeholders, footers, and error and empty states. The chip rows and ShoppingFooter read the
 * shared ShoppingExploreUiState through a State during composition, so they recompose when it
 * changes. Clicks go either to the view model or to a navigation callback. swipeHandler sums one
 * horizontal drag and, when the drag ends, asks the view model for the next or previous primary
 * category.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.belleria.core.analytics.MallPageViewSession
import com.belleria.core.common.model.GoodsItem

/** A horizontal swipe past the threshold moves to the next or previous primary category. */
internal fun swipeHandler(
    swipeThresholdPx: Float,
    viewModel: ShoppingExploreViewModel,
): suspend PointerInputScope.() -> Unit = {
    var total = 0f
    detectHorizontalDragGestures(
        onDragStart = { total = 0f },
        onDragEnd = {
            when {
                // total is reset at each drag start and then summed from dragAmount, so a leftward
                // drag ends negative. With a threshold of 100, a total of -120 requests the next
                // category and 60 does nothing. Both comparisons are inclusive, so a drag of
                // exactly the threshold counts.
                total <= -swipeThresholdPx -> viewModel.onNextPrimaryCategoryRequested()
                total >= swipeThresholdPx -> viewModel.onPreviousPrimaryCategoryRequested()
            }
        },
    ) { _, dragAmount -> total += dragAmount }
}

/**
 * Shared pill for both chip rows. Clip and background come before clickable, and padding after it,
 * so the whole padded, rounded pill takes the tap.
 */
@Composable
private fun CategoryChip(label: String, selected: Boolean, onClick: () -> Unit) {
    Text(
        text = label,
        color = if (selected) Color.White else Color(0xFF333333),
        fontSize = 13.sp,
        modifier = Modifier
            .clip(RoundedCornerShape(14.dp))
            .background(if (selected) ShoppingAccent else Color(0xFFF2F3F5))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
    )
}

/** Primary categories; choosing one reloads the grid. */
@Composable
internal fun QuickSearchItem(
    mallPv: MallPageViewSession,
    viewModel: ShoppingExploreViewModel,
    uiState: State<ShoppingExploreUiState>,
) {
    // Reading uiState.value here makes this row recompose on any state change, not only on changes
    // to categories.
    val state = uiState.value
    Row(
        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // A chip is marked by id equality, so if selectedTopCategoryId matches no category, no
        // chip shows as selected.
        state.categories.forEach { category ->
            CategoryChip(category.name, category.id == state.selectedTopCategoryId) {
                // The touch is recorded before the selection reaches the view model, with the
                // category id in its label.
                mallPv.recordTouch("primary_category_${category.id}")
                viewModel.onTopCategorySelected(category.id)
            }
        }
    }
}

/** Sub-categories of the selected primary category; each opens its goods page. */
@Composable
internal fun SubCategoryHeader(
    subCategories: List<ShoppingCategory>,
    onNavigateToCategoryGoods: (ShoppingCategory) -> Unit,
    uiState: State<ShoppingExploreUiState>,
) {
    Row(
        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The selected id is read from uiState on each chip, so the highlight updates even when
        // the same subCategories list is passed again.
        subCategories.forEach { category ->
            CategoryChip(category.name, category.id == uiState.value.selectedSubCategoryId) {
                // The whole category is passed on, not just its id.
                onNavigateToCategoryGoods(category)
            }
        }
    }
}

@Composable
internal fun ShoppingGoodsCard(item: GoodsItem, onClick: () -> Unit, showPrice: Boolean) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(Color.White)
            .clickable(onClick = onClick),
    ) {
        // mainPic is preferred. imageUrl is used only when mainPic is null, not when it is blank.
        AsyncImage(
            model = item.mainPic ?: item.imageUrl,
            contentDescription = item.name,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxWidth().aspectRatio(1f).background(Color(0xFFEDEEF0)),
        )
        Text(
            text = item.name,
            fontSize = 13.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
        )
        // With showPrice false the price row is left out entirely, so the card gets shorter.
        if (showPrice) {
            Text(
                text = "¥${item.price}",
                color = ShoppingAccent,
                fontSize = 15.sp,
                modifier = Modifier.padding(start = 8.dp, end = 8.dp, bottom = 8.dp),
            )
        }
    }
}

@Composable
internal fun ShoppingGoodsSkeleton(modifier: Modifier = Modifier) {
    // The caller's modifier comes first, so a weight from the skeleton grid applies before the
    // fixed 220dp height.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(220.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(Color(0xFFEDEEF0)),
    )
}

/** Footer of the grid: loading, more or end of list. */
@Composable
internal fun ShoppingFooter(uiState: State<ShoppingExploreUiState>) {
    val state = uiState.value
    Text(
        text = when {
            // loadingMore is checked first, so it wins even while hasMore is true.
            state.loadingMore -> "加载中…"
            state.hasMore -> "上拉加载更多"
            else -> "没有更多了"
        },
        color = Color(0xFF999999),
        fontSize = 12.sp,
        modifier = Modifier.fillMaxWidth().padding(16.dp),
    )
}

@Composable
internal fun ShoppingErrorState(message: String, onRetry: () -> Unit, modifier: Modifier = Modifier) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = message, color = Color(0xFF666666), fontSize = 14.sp)
        TextButton(onClick = onRetry, content = shoppingExploreReloadText)
    }
}

@Composable
internal fun ShoppingEmptyState(modifier: Modifier = Modifier) {
    Text(text = "暂无商品", color = Color(0xFF999999), fontSize = 14.sp, modifier = modifier)
}

/** [skeletonCount] placeholder cards in [columns] columns, shown while the first page loads. */
@Composable
internal fun ShoppingGoodsSkeletonGrid(modifier: Modifier = Modifier, columns: Int = 2, skeletonCount: Int = 6) {
    // Placeholders are laid out in rows of columns. columns must be positive, or chunked throws.
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(12.dp)) {
        (0 until skeletonCount).chunked(columns).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Six skeletons in 2 columns give 3 full rows. Five give a last row of one card.
                row.forEach { _ -> ShoppingGoodsSkeleton(modifier = Modifier.weight(1f)) }
                // Empty weighted boxes pad a short last row, so a lone card in 2 columns still
                // takes half the width, not all of it.
                repeat(columns - row.size) { Box(modifier = Modifier.weight(1f)) }
            }
        }
    }
}

/**
 * List footer: a loading hint while the next page loads, "没有更多了" once the server says there
 * is no more (with an unknown hasMore only if [showNoMoreHintForUnknownHasMore]), else nothing.
 */
@Composable
internal fun ShoppingListFooter(
    showLoadingMoreHint: Boolean,
    hasMore: Boolean?,
    canLoadMore: Boolean,
    showNoMoreHintForUnknownHasMore: Boolean,
) {
    // The first match wins, and when none matches the function returns before drawing anything.
    val text = when {
        showLoadingMoreHint -> "加载中…"
        // hasMore false always gives the no-more text. A null hasMore gives it only when the flag
        // is set; otherwise the code falls through to canLoadMore.
        hasMore == false || (hasMore == null && showNoMoreHintForUnknownHasMore) -> "没有更多了"
        // Example: hasMore null, flag false and canLoadMore true give the pull hint. With
        // canLoadMore false as well, nothing is shown.
        canLoadMore -> "上拉加载更多"
        else -> null
    } ?: return
    // This line is reached only with non-null text, centred across the full width.
    Text(
        text = text,
        color = Color(0xFF999999),
        fontSize = 12.sp,
        textAlign = TextAlign.Center,
        modifier = Modifier.fillMaxWidth().padding(16.dp),
    )
}
