/*
 * Shows the store info card and wires its map and call buttons to intents built from the given
 * Context.
 */
package com.belleria.app.ui.order

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * 门店信息卡片项。
 *
 * @param item 订单详情数据
 * @param context Context（用于地图和电话intent）
 */
@Composable
internal fun LazyItemScope.BuyerInStoreStoreItem(
    item: BuyerInStoreOrderDetailData,
    context: Context,
) {
    // The map and phone actions are lambdas, so they run only when the user taps, not during
    // composition.
    BuyerInStoreStoreCard(
        item = item,
        onClickMap = { openMapNavigation(context, item) },
        onClickCall = { callStorePhone(context, item.storePhone) },
    )
}
