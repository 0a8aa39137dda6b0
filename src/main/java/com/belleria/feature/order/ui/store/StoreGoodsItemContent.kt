/*
 * Composes one goods row of a lazy list. It looks up the item by index, starts paging when the row
 * is last in the UI state, and builds a card. The card's callbacks check ids before navigating and
 * send publish actions to the view model. Button labels and enabled flags come from the view model
 * on each composition.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import com.belleria.core.ui.components.NcWeakPrompt

private class StoreGoodsItemContent(
    private val items: List<StoreGoodsItemUi>,
    private val viewModel: StoreGoodsViewModel,
    private val onEditClick: (StoreGoodsItemUi) -> Unit,
    private val onNavigateToGoodsDetail: (String, String?) -> Unit,
    private val onNavigateToEvaluate: (String) -> Unit,
    private val uiState: State<StoreGoodsUiState>
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val item = items[index]
        // The last index comes from the state's list, not from items; with 20 items, only index 19
        // starts a load.
        if (index == uiState.value.items.lastIndex) {
            // Keying on hasMore as well as the id restarts the request when hasMore changes while
            // the same item is still last.
            LaunchedEffect(item.id, uiState.value.hasMore) {
                viewModel.loadMoreIfNeeded(item.id)
            }
        }
        StoreGoodsCard(
            ui = item,
            onEdit = { onEditClick(item) },
            onDetail = {
                if (item.commodityId.isNotBlank() && item.commodityId.all { it.isDigit() }) {
                    onNavigateToGoodsDetail(
                        item.commodityId,
                        item.skuId?.takeIf { it.all(Char::isDigit) }
                    )
                } else {
                    NcWeakPrompt.show("缺少商品信息")
                }
            },
            onReview = {
                if (item.commodityId.isNotBlank() && item.commodityId.all { it.isDigit() }) {
                    onNavigateToEvaluate(item.commodityId)
                } else {
                    NcWeakPrompt.show("缺少商品信息")
                }
            },
            onAction = { viewModel.offPublish(item) },
            actionLabel = viewModel.offPublishButtonText(item),
            actionEnabled = viewModel.canTapOffPublish(item),
            onExpiredAction = { viewModel.onPublish(item) },
            expiredActionLabel = viewModel.onPublishButtonText(item),
            expiredActionEnabled = viewModel.canTapOnPublish(item)
        )
    }
}
