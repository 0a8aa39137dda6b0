/*
 * Builds the pieces of the order list: a selectable sub-tab chip, an empty placeholder, a mall
 * order card, an in-store order card, and the in-store list that holds those cards. The cards read
 * everything from the item they are given, keep no state, and report taps only through callbacks.
 * BuyerInStoreOrderListContent uses the loading flag and the item count to choose between the
 * placeholder and a lazy list. It asks for the next page once the last card is composed.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.app.repo.OrderItem
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens

/** 子标签胶囊：选中时主色底白字。 */
@Composable
internal fun Whitespace(text: String, selected: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // Clip comes before background and clickable, so the selected fill and the ripple both follow
    // the 8dp rounded corners. Only horizontal padding is set, so the chip's height comes from the
    // caller's modifier or from the text.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(if (selected) SocialDesignTokens.PRIMARY600 else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text,
            color = if (selected) Color.White else SocialDesignTokens.SLATE500,
            fontSize = 13.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
        )
    }
}

@Composable
internal fun OrderListEmptyState(modifier: Modifier = Modifier) {
    // Items are centered horizontally only, and the caller's modifier decides where the column
    // sits; the in-store list centers it in its box.
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        NcImage(url = OrderListEmptyAsset, modifier = Modifier.size(96.dp), contentDescription = "暂无订单")
        Spacer(Modifier.height(12.dp))
        Text("暂无订单", color = NcColors.textTertiary, fontSize = 16.sp)
    }
}

/** 商城订单卡片：店铺与状态、商品行、合计，以及按 show* 标志显示的操作按钮。 */
@Composable
internal fun OrderItemCard(
    item: OrderItem,
    onCancelClick: () -> Unit,
    onPayClick: (String) -> Unit,
    onConfirmReceivedClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onOrderClick: () -> Unit,
    onReturnAction: (goodsStatus: Long, returnStatus: String, goodsId: String) -> Unit,
    onProductClick: (goodsId: String, skuId: String?) -> Unit,
) {
    // The card-wide clickable opens the order, while inner clickables such as the product images
    // and the action buttons take their own taps.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(Color.White)
            .border(1.dp, Color(0xFFF1F5F9), RoundedCornerShape(20.dp))
            .clickable(onClick = onOrderClick)
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(item.storeName, color = Color(0xFF1E293B), fontSize = 13.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            Text(item.statusText, color = Color(0xFF64748B), fontSize = 13.sp)
        }
        item.products.forEach { product ->
            Row {
                // A blank skuPic falls back to the shared empty asset. Tapping the image reports
                // the product and SKU ids instead of opening the order.
                NcImage(url = product.skuPic.ifBlank { OrderListEmptyAsset }, modifier = Modifier.size(70.dp).clip(RoundedCornerShape(10.dp)).clickable { onProductClick(product.productId, product.skuId) }, contentDescription = product.productName)
                Column(modifier = Modifier.weight(1f).padding(start = 10.dp)) {
                    Text(product.productName, color = Color(0xFF1E293B), fontSize = 13.sp, fontWeight = FontWeight.Medium, maxLines = 1)
                    Text(product.spec, color = Color(0xFF94A3B8), fontSize = 11.sp)
                }
                Column(horizontalAlignment = Alignment.End) {
                    Text("¥${product.price}", color = Color(0xFF0F172A), fontSize = 13.sp)
                    Text("x${product.quantity}", color = Color(0xFF94A3B8), fontSize = 11.sp)
                }
            }
        }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            Text("合计 ", color = Color(0xFF475569), fontSize = 13.sp)
            Text("¥${item.totalAmount}", color = Color(0xFF0F172A), fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
        // Each label and handler pair is kept only when its show flag is set, and the list keeps a
        // fixed order: delete, cancel, after-sales, receive, pay. With only showCancel and showPay
        // true, the row holds 取消订单 and then 去支付.
        val actions = listOfNotNull(
            ("删除订单" to onDeleteClick).takeIf { item.showDelete },
            ("取消订单" to onCancelClick).takeIf { item.showCancel },
            ("申请售后" to {
                // After-sales passes the outer status as a Long, the status text, and the first
                // product's id, or an empty string when the order has no products.
                onReturnAction(item.outerStatus.toLong(), item.statusText, item.products.firstOrNull()?.productId.orEmpty())
            }).takeIf { item.showAfterSales },
            ("确认收货" to onConfirmReceivedClick).takeIf { item.showReceive },
            ("去支付" to { onPayClick(item.id) }).takeIf { item.showPay },
        )
        // With no flag set, the whole action row is skipped, so the card gains no empty row and no
        // extra 10dp gap from spacedBy.
        if (actions.isNotEmpty()) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End)) {
                actions.forEach { (label, action) ->
                    OutlinedButton(onClick = action, contentPadding = PaddingValues(horizontal = 12.dp)) { Text(label, fontSize = 12.sp) }
                }
            }
        }
    }
}

/** 到店订单卡片：门店与状态、商品、金额与时间；已核销的订单可去评价。 */
@Composable
internal fun BuyerInStoreOrderListCard(order: BuyerInStoreOrderItem, onClick: () -> Unit, onNavigateToComment: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(Color.White)
            .clickable(onClick = onClick)
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(order.storeName, color = Color(0xFF1E293B), fontSize = 13.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            Text(order.statusText, color = Color(0xFF64748B), fontSize = 13.sp)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // This image has no click handler of its own, so tapping it opens the order like the
            // rest of the card.
            NcImage(url = order.productImageUrl.ifBlank { OrderListEmptyAsset }, modifier = Modifier.size(64.dp).clip(RoundedCornerShape(10.dp)))
            Column(modifier = Modifier.weight(1f).padding(start = 10.dp)) {
                Text(order.displayProductName, color = Color(0xFF1E293B), fontSize = 13.sp, maxLines = 2)
                Text(order.orderTime, color = Color(0xFF94A3B8), fontSize = 11.sp)
            }
            Text("¥${order.totalAmount}", color = Color(0xFF0F172A), fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
        // The payment deadline line appears only for unpaid orders whose autoCancelAt is not
        // blank.
        if (order.status == BuyerInStoreOrderStatus.WaitPay && order.autoCancelAt.isNotBlank()) {
            Text("请在 ${order.autoCancelAt} 前完成支付", color = NcColors.error, fontSize = 11.sp)
        }
        // Only verified orders get the review button. Every other status shows no action.
        if (order.status == BuyerInStoreOrderStatus.Verified) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                OutlinedButton(onClick = onNavigateToComment) { Text("去评价", fontSize = 12.sp) }
            }
        }
    }
}

/** 到店订单列表：下拉刷新、滚到底部加载更多、空列表提示。 */
@Composable
internal fun BuyerInStoreOrderListContent(
    state: BuyerInStoreOrderListUiState,
    items: List<BuyerInStoreOrderItem>,
    selectedTabFilter: BuyerInStoreOrderTabFilter,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    onOpenOfflineOrder: (orderId: String, orderCode: String, offlineCode: String) -> Unit,
    onNavigateToComment: () -> Unit = {},
) {
    // The refresh indicator spins only while loading with no items, so loading more rows does not
    // cover the list with it.
    PullToRefreshBox(isRefreshing = state.loading && items.isEmpty(), onRefresh = onRefresh, modifier = Modifier.fillMaxSize()) {
        // The placeholder waits until loading ends. During a first load with no items, an empty
        // LazyColumn sits under the spinning indicator.
        if (items.isEmpty() && !state.loading) {
            OrderListEmptyState(Modifier.align(Alignment.Center))
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = 12.dp, end = 12.dp, top = 4.dp, bottom = 14.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Keys join the filter name and the order id, so a filter named A and id 7 give
                // A_7, and switching filters gives new keys. Ids must be unique within one list,
                // or the LazyColumn rejects the duplicate key.
                items(items.size, key = { "${selectedTabFilter.name}_${items[it].id}" }) { index ->
                    val order = items[index]
                    // A tap on the card goes to a StoreOrderDetailClickHandler built from
                    // onOpenOfflineOrder and this order.
                    BuyerInStoreOrderListCard(
                        order = order,
                        onClick = StoreOrderDetailClickHandler(onOpenOfflineOrder, order),
                        onNavigateToComment = onNavigateToComment,
                    )
                    // Composing the last card starts paging only while more pages exist and
                    // nothing is loading. The effect is keyed by the last order's id, so it runs
                    // once per last item. A new page brings a new last id and runs it again, while
                    // an unchanged last id does not.
                    if (index == items.lastIndex && state.hasMore && !state.loading) {
                        androidx.compose.runtime.LaunchedEffect(order.id) { onLoadMore() }
                    }
                }
            }
        }
    }
}
