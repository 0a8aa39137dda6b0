/*
 * Lazy-list item that shows the order summary card from the order detail data.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * 订单摘要卡片项。
 *
 * @param item 订单详情数据
 */
@Composable
internal fun LazyItemScope.BuyerInStoreSummaryItem(
    item: BuyerInStoreOrderDetailData,
) {
    BuyerInStoreSummaryCard(item)
}
