/*
 * Renders the price breakdown card for one order detail item, with no state or callbacks.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.belleria.core.network.gateway.OrderDetailGatewayItem

/**
 * 价格明细项：渲染订单的价格明细卡片。
 */
@Composable
internal fun LazyItemScope.PriceDetailItemContent(
  item: OrderDetailGatewayItem
) {
  PriceDetailCard(item)
}
