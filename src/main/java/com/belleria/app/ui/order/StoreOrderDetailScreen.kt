/*
 * Shows the detail of one in-store order from an order token. The prefix is stripped, the rest is
 * fetched through a repository, and the result is mapped into a StoreOrderUiItem that keeps the
 * full token. The screen then shows a spinner, a failure message or the detail cards, and the
 * mapped status drives the bottom button and the pickup-code dialog. Local state holds the loading
 * flag, the loaded item and whether the code dialog is open.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.app.AppGraph
import com.belleria.core.network.api.OrderApiService
import com.belleria.core.network.generated.mall.api.AppUserControllerApi
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors

/** 到店订单金额卡片：原价、优惠、实付。 */
@Composable
internal fun StoreOrderAmountCard(item: StoreOrderUiItem) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(12.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // Rows always come in this order, and each value is printed as given after ¥, even when it
        // is empty or zero.
        listOf("商品原价" to item.originalAmount, "优惠金额" to item.discountAmount, "实付金额" to item.totalAmount)
            .forEach { (label, value) ->
                Row(modifier = Modifier.fillMaxWidth()) {
                    Text(label, color = Color(0xFF6C7288), fontSize = 13.sp, modifier = Modifier.weight(1f))
                    Text("¥$value", color = Color(0xFF1E293B), fontSize = 13.sp, fontWeight = FontWeight.Medium)
                }
            }
    }
}

/** An order-detail key of this form opens an in-store order; the rest is the in-store order id. */
internal const val STORE_ORDER_TOKEN_PREFIX = "store_order:"

/**
 * A bare prefix is not a token: store_order: alone gives false, while store_order:9 gives true.
 */
fun isStoreOrderToken(token: String): Boolean =
    token.startsWith(STORE_ORDER_TOKEN_PREFIX) && token.length > STORE_ORDER_TOKEN_PREFIX.length

/** The in-store order detail in the store-order card form; an unpaid order waits like an unverified one. */
private fun BuyerInStoreOrderDetailData.toStoreOrderUiItem(token: String) = StoreOrderUiItem(
    token = token,
    orderNo = orderNo,
    status = when (status) {
        // Only these two statuses map one to one. All others fall to WaitVerify and so get the
        // pickup-code button below.
        BuyerInStoreOrderStatus.Verified -> StoreOrderStatus.Verified
        BuyerInStoreOrderStatus.Cancelled -> StoreOrderStatus.Cancelled
        else -> StoreOrderStatus.WaitVerify
    },
    storeName = storeName,
    productName = productName,
    totalAmount = totalAmount,
    orderTime = orderTime,
    verifyTime = verifyTime,
    cancelTime = cancelTime,
    pickupCode = pickupCode,
    storeAddress = storeAddress,
    storePhone = storePhone,
    originalAmount = originalAmount,
    discountAmount = discountAmount,
    noteText = noteText,
    productImageUrl = productImageUrl,
)

/**
 * 到店订单详情（按 store-order token 打开）：状态、门店与商品、金额、订单信息和说明；
 * 待核销时可出示核销码，已核销时可去评价。
 */
@Composable
fun StoreOrderDetailScreen(
    orderToken: String,
    onBack: () -> Unit,
    onNavigateToEvaluation: () -> Unit,
) {
    // remember builds the repository once while this screen stays composed, not on every
    // recomposition. It pairs the mall open-API client with the general order API client.
    val repository = remember {
        BuyerInStoreOrderRepository.create(
            api = AppGraph.mallOpenApiRetrofit.create(AppUserControllerApi::class.java),
            orderApiService = AppGraph.retrofit.create(OrderApiService::class.java),
        )
    }
    var loading by remember { mutableStateOf(true) }
    var loaded by remember { mutableStateOf<StoreOrderUiItem?>(null) }
    var showCode by remember { mutableStateOf(false) }
    // Runs again whenever orderToken changes. Setting loading first shows the spinner instead of
    // the previous order while the new fetch is pending.
    LaunchedEffect(orderToken) {
        loading = true
        // removePrefix strips the prefix only when it is present: store_order:88 fetches 88, while
        // the mapped item keeps store_order:88 as its token. A null result leaves loaded null,
        // which shows the failure text.
        loaded = repository.fetchDetail(orderToken.removePrefix(STORE_ORDER_TOKEN_PREFIX))?.toStoreOrderUiItem(orderToken)
        loading = false
    }
    Column(modifier = Modifier.fillMaxSize().background(Color(0xFFF3F3F3)).statusBarsPadding()) {
        NcTopBar(title = "订单详情", onBack = onBack, backgroundColor = Color(0xFFF3F3F3))
        // A local copy lets the checks below smart-cast the delegated state to non-null.
        val current = loaded
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            when {
                // Loading is checked before failure, so the spinner shows while a fetch is
                // pending.
                loading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = NcColors.primary)
                current == null -> Text("订单详情加载失败", color = NcColors.error, modifier = Modifier.align(Alignment.Center))
                else -> {
                    // The holder is recreated whenever current changes, so the amount and note
                    // items always see the latest order.
                    val itemDelegate = remember(current) { mutableStateOf(current) }
                    LazyColumn(
                        modifier = Modifier.fillMaxSize().padding(horizontal = 10.dp),
                        contentPadding = PaddingValues(vertical = 10.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        item {
                            // The status label goes first with an empty value. StoreOrderInfoCard
                            // keeps its first row even when the value is blank, so the status line
                            // shows as long as the label is not blank.
                            StoreOrderInfoCard(
                                current.statusLabel to "",
                                "门店" to current.storeName,
                                "商品" to current.productName,
                                "门店地址" to current.storeAddress,
                                "联系电话" to current.storePhone,
                            )
                        }
                        // The amount and note items receive the shared holder and this item scope.
                        item { StoreOrderAmountCardItem(itemDelegate).invoke(this) }
                        item {
                            StoreOrderInfoCard(
                                "订单编号" to current.orderNo,
                                "下单时间" to current.orderTime,
                                "核销时间" to current.verifyTime,
                                "取消时间" to current.cancelTime,
                            )
                        }
                        item { StoreOrderNoteItem(itemDelegate).invoke(this) }
                    }
                }
            }
        }
        // Cancelled orders get no bottom button. Verified orders open evaluation, and every other
        // status opens the pickup-code dialog.
        if (current != null && current.status != StoreOrderStatus.Cancelled) {
            Button(
                onClick = { if (current.status == StoreOrderStatus.Verified) onNavigateToEvaluation() else showCode = true },
                modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = NcColors.primary),
                content = if (current.status == StoreOrderStatus.Verified) {
                    { Text("去评价", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Medium) }
                } else {
                    // The non-verified branch reuses the prebuilt showCodeButtonText content.
                    `ComposableSingletons$StoreOrderUiKt`.showCodeButtonText
                },
            )
        }
        // The dialog needs a loaded order. Dismissing it and pressing the close button both only
        // reset showCode.
        if (showCode && current != null) {
            AlertDialog(
                onDismissRequest = { showCode = false },
                title = { Text("核销码") },
                text = { Text(current.pickupCode, fontSize = 24.sp, fontWeight = FontWeight.Bold) },
                confirmButton = { TextButton(onClick = { showCode = false }) { Text("关闭") } },
            )
        }
    }
}

@Composable
private fun StoreOrderInfoCard(vararg rows: Pair<String, String>) {
    Column(
        modifier = Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(12.dp)).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // A row needs a non-blank label, and also a non-blank value unless it is the first row by
        // identity. For example, a first row of status and empty value is kept, while a later 核销时间
        // row with an empty value is dropped. A first row with a blank label is dropped too.
        rows.filter { it.first.isNotBlank() && (it.second.isNotBlank() || it === rows.first()) }.forEach { (label, value) ->
            Row(modifier = Modifier.fillMaxWidth()) {
                Text(label, color = Color(0xFF6C7288), fontSize = 13.sp, modifier = Modifier.weight(1f))
                Text(value, color = Color(0xFF1E293B), fontSize = 13.sp)
            }
        }
    }
}
