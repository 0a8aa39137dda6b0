/*
 * Renders a goods detail page from GoodsDetailViewModel state, keeping only the SKU sheet's
 * visibility, its button mode and the chosen quantity as local state. Two one-shot fields, the
 * customer service URL and toast, are handled in effects and cleared through the view model.
 * Purchases follow one path: a bottom bar button checks login and opens the sheet in a mode, a
 * sheet action checks login again, then addToCart or buyNow validate quantity and stock before
 * calling the view model, whose callbacks close the sheet and navigate or toast. The bargain row
 * picks the confirmation page or the bargain page from the latest session's status.
 */
package com.belleria.feature.goods.ui.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.components.sku.SkuBuySheet
import com.belleria.core.ui.toast.showToast
import com.belleria.feature.bargain.BargainSessionStatus
import com.belleria.feature.bargain.normalizedStatus
import com.belleria.feature.goods.GoodsDetailUiState
import com.belleria.feature.goods.GoodsDetailViewModel
import java.util.Locale

/**
 * Goods detail page, written as ordinary Compose code. The decompiled fragments of the
 * original screen (GoodsDetailScreenBody, GoodsDetailContentItem, ...) are not used.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GoodsDetailScreen(
    vm: GoodsDetailViewModel,
    isLoggedIn: Boolean,
    currentMemberId: String?,
    onBack: () -> Unit,
    onNavigateCart: () -> Unit,
    onNavigateLogin: () -> Unit,
    onNavigateEvaluate: (String) -> Unit,
    onNavigateGoodsDetail: (String) -> Unit,
    onNavigateOrderConfirm: (
        goodsId: String,
        skuId: String?,
        quantity: Int,
        activityType: String?,
        fromMemberId: String?,
        fromContentId: String?,
        source: String?,
    ) -> Unit,
    onNavigateBargain: (goodsId: String, skuId: String?, activityId: String?, sessionId: String?) -> Unit,
    onNavigateBargainConfirm: (sessionId: String) -> Unit,
    onNavigateOnlineSupport: (goodsId: String) -> Unit,
    onNavigateAddressList: () -> Unit,
    onAddToCart: (skuId: String?, quantity: Int) -> Unit = { _, _ -> },
    onPageTouch: (String) -> Unit = {},
    onFullscreenVideoStateChanged: (Boolean) -> Unit = {},
    onFullscreenVideoDisposed: () -> Unit = {},
) {
    val state by vm.uiState.collectAsState()
    val context = LocalContext.current
    // Plain remember, so visibility, mode and quantity reset after a configuration change.
    // Quantity starts at 1 and is not reset when the sheet closes, so reopening it keeps the last
    // count; skuMode is passed to SkuBuySheet as buttonMode and is set to either both or buy here.
    var showSku by remember { mutableStateOf(false) }
    var skuMode by remember { mutableStateOf("both") }
    var quantity by remember { mutableIntStateOf(1) }

    // A non-blank URL triggers navigation with the item id, not the URL itself, and is then
    // cleared so the effect fires again on the next URL; with no item it is only cleared.
    LaunchedEffect(state.customerServiceUrl) {
        if (!state.customerServiceUrl.isNullOrBlank()) {
            state.item?.id?.let(onNavigateOnlineSupport)
            vm.clearCustomerServiceUrl()
        }
    }
    // Cleared after showing so an identical later message still counts as a change.
    LaunchedEffect(state.customerServiceToast) {
        state.customerServiceToast?.let {
            showToast(context, it)
            vm.clearCustomerServiceToast()
        }
    }

    // Reads isLoggedIn from the current composition; when logged out the action is dropped, not
    // queued, and login opens instead.
    fun requireLogin(action: () -> Unit) {
        if (isLoggedIn) action() else onNavigateLogin()
    }

    // skuId and qty are captured before the request so the success callback reports what was
    // submitted even if the selection or count changes meanwhile. Each check reports its own
    // message through the lambda, and a false result stops the add.
    fun addToCart() {
        val skuId = state.currentSkuId
        val qty = quantity
        if (!vm.validateQuantity(quantity) { showToast(context, it) }) return
        if (!vm.checkStockAvailable { showToast(context, it) }) return
        // On success the caller's onAddToCart gets the submitted values, the sheet closes and a
        // fixed confirmation toast shows; failures only toast.
        vm.addToCart(
            skuId = skuId,
            quantity = qty,
            onSuccess = {
                onAddToCart(skuId, qty)
                showSku = false
                showToast(context, "已加入购物车")
            },
            onFailure = { showToast(context, it) },
        )
    }

    // Runs the same two checks as addToCart; the view model's navigate callback carries seven
    // values, the fourth is dropped and source is always null here.
    fun buyNow() {
        if (!vm.validateQuantity(quantity) { showToast(context, it) }) return
        if (!vm.checkStockAvailable { showToast(context, it) }) return
        vm.buyNow(
            skuId = state.currentSkuId,
            quantity = quantity,
            onNavigate = { goodsId, skuId, qty, _, activityType, fromMemberId, fromContentId ->
                showSku = false
                onNavigateOrderConfirm(goodsId, skuId, qty, activityType, fromMemberId, fromContentId, null)
            },
            onFailure = { showToast(context, it) },
        )
    }

    // The back button is drawn last in this box so it overlays the content in every state.
    Box(Modifier.fillMaxSize().background(Color(0xFFF5F5F5))) {
        val item = state.item
        when {
            // The spinner shows only while nothing is loaded; once an item exists, a reload keeps
            // the page. A null item without loading shows the error or a fixed not-found text.
            state.loading && item == null -> CircularProgressIndicator(Modifier.align(Alignment.Center))
            item == null -> Text(
                text = state.error ?: "商品不存在",
                modifier = Modifier.align(Alignment.Center),
                color = Color(0xFF999999),
            )
            else -> Column(Modifier.fillMaxSize()) {
                LazyColumn(Modifier.weight(1f).fillMaxWidth()) {
                    item {
                        // Cover order is the selected SKU's image, then the first banner, mainPic
                        // and imageUrl; the first non-null wins.
                        val cover = state.selectedSkuImageUrl ?: item.bannerUrls.firstOrNull()
                            ?: item.mainPic ?: item.imageUrl
                        AsyncImage(
                            model = cover,
                            contentDescription = item.name,
                            contentScale = ContentScale.Crop,
                            modifier = Modifier.fillMaxWidth().aspectRatio(1f).background(Color.White),
                        )
                    }
                    item { GoodsDetailPriceCard(state) }
                    item {
                        // Opening from this row always uses both mode, so the sheet offers
                        // add-to-cart and buy-now.
                        GoodsDetailRow(
                            label = "已选",
                            value = state.selectedSpecText.ifBlank { "请选择规格" },
                            onClick = { onPageTouch("sku"); skuMode = "both"; showSku = true },
                        )
                    }
                    item {
                        // fullAddress wins when non-null; otherwise the non-null parts join with
                        // no separator, so province A, city B, no district and address C give ABC.
                        // A blank result, including a blank fullAddress, shows the prompt.
                        val address = state.deliveryAddress
                        GoodsDetailRow(
                            label = "送至",
                            value = address?.let { it.fullAddress ?: listOfNotNull(it.provinceName, it.cityName, it.districtName, it.address).joinToString("") }
                                ?.ifBlank { null } ?: "请选择收货地址",
                            onClick = { onPageTouch("address"); onNavigateAddressList() },
                        )
                    }
                    // The bargain row exists only when a bargain product id is known.
                    if (state.bargainProductId != null) {
                        item {
                            // The session id prefers sessionId and then id, turned into text.
                            GoodsDetailRow(
                                label = "砍价",
                                value = "${state.bargainCurrentUsers}人正在砍价",
                                onClick = {
                                    val sessionId = (state.bargainLatestSession?.sessionId ?: state.bargainLatestSession?.id)?.toString()
                                    // Only a session that can be ordered opens the confirmation; any other opens the bargain page with it.
                                    val orderable = state.bargainLatestSession?.normalizedStatus() in setOf(BargainSessionStatus.Completed, BargainSessionStatus.GracePeriod)
                                    if (sessionId != null && sessionId.isNotBlank() && orderable) {
                                        onNavigateBargainConfirm(sessionId)
                                    } else {
                                        // The bargain page gets the session id as it is, which may
                                        // be null or blank, together with the current SKU and
                                        // activity.
                                        onNavigateBargain(
                                            state.bargainProductId ?: item.id,
                                            state.currentSkuId,
                                            state.bargainActivityId,
                                            sessionId,
                                        )
                                    }
                                },
                            )
                        }
                    }
                    item {
                        GoodsDetailRow(
                            label = "评价",
                            value = "共${state.evaluateSummary?.totalCount ?: state.evaluateList.size}条",
                            onClick = { onNavigateEvaluate(item.id) },
                        )
                    }
                    // Previews at most two evaluations; the rest are reached through the row
                    // above.
                    items(state.evaluateList.take(2)) { e ->
                        Text(
                            text = "${e.userName}：${e.comment}",
                            fontSize = 13.sp,
                            color = Color(0xFF333333),
                            modifier = Modifier.fillMaxWidth().background(Color.White)
                                .padding(horizontal = 16.dp, vertical = 6.dp),
                        )
                    }
                    // Detail images fill the width and take their height from the loaded image.
                    items(item.detailImages) { url ->
                        AsyncImage(
                            model = url,
                            contentDescription = null,
                            contentScale = ContentScale.FillWidth,
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                }
                // Cart, add and buy all go through requireLogin; add opens the sheet in both mode
                // and buy in buy mode, so the sheet decides which action runs.
                GoodsDetailBottomBar(
                    state = state,
                    onService = { onPageTouch("service"); vm.openCustomerService() },
                    onCart = { requireLogin(onNavigateCart) },
                    onAddToCart = { requireLogin { skuMode = "both"; showSku = true } },
                    onBuyNow = { requireLogin { skuMode = "buy"; showSku = true } },
                )
            }
        }
        NcBackButton(
            onClick = onBack,
            modifier = Modifier.statusBarsPadding().padding(8.dp),
        )
    }

    val item = state.item
    // The sheet needs both the flag and a loaded item.
    if (showSku && item != null) {
        ModalBottomSheet(onDismissRequest = { showSku = false }) {
            SkuBuySheet(
                itemName = item.name,
                item = item.skus.firstOrNull { it.id == state.currentSkuId },
                skuGroups = state.skuGroups,
                selectedSpecMap = state.selectedSpecMap,
                allSkus = item.skus,
                skuCount = item.skus.size,
                quantity = quantity,
                onQuantityChange = { quantity = it.coerceAtLeast(1) },
                onSelectOption = { specId, valueId -> vm.selectSpecOption(specId, valueId) },
                allSelected = state.currentSkuId != null,
                onClose = { showSku = false },
                onAddToCart = { requireLogin { addToCart() } },
                onBuyNow = { requireLogin { buyNow() } },
                buttonMode = skuMode,
                cartSubmitting = state.cartSubmitting,
                buyNowSubmitting = state.buyNowSubmitting,
            )
        }
    }
}

/**
 * Prefers activity, then ladder, then VIP price, formatted; without any, it shows the selected
 * SKU's price or the item price as given, unformatted. Draws nothing while the item is null.
 */
@Composable
private fun GoodsDetailPriceCard(state: GoodsDetailUiState) {
    val item = state.item ?: return
    val price = state.activityPrice ?: state.ladderPrice ?: state.vipPrice
    Column(
        Modifier.fillMaxWidth().background(Color.White).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(verticalAlignment = Alignment.Bottom) {
            Text(
                text = "¥" + (price?.let { formatGoodsDetailPrice(it) } ?: item.skus.firstOrNull { it.id == state.currentSkuId }?.price ?: item.price),
                color = Color(0xFFE53935),
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
            )
            // The struck-through original price appears only when present.
            state.originalPrice?.let {
                Spacer(Modifier.padding(start = 8.dp))
                Text(
                    text = "¥" + formatGoodsDetailPrice(it),
                    color = Color(0xFF999999),
                    fontSize = 13.sp,
                    textDecoration = TextDecoration.LineThrough,
                )
            }
        }
        Text(item.name, fontSize = 16.sp, fontWeight = FontWeight.Medium, color = Color(0xFF222222))
        item.slogan?.takeIf { it.isNotBlank() }?.let { Text(it, fontSize = 13.sp, color = Color(0xFF666666)) }
        state.couponText?.takeIf { it.isNotBlank() }?.let { Text(it, fontSize = 12.sp, color = Color(0xFFE53935)) }
        item.soldText?.takeIf { it.isNotBlank() }?.let { Text(it, fontSize = 12.sp, color = Color(0xFF999999)) }
    }
}

/**
 * The 1dp top padding sits outside the white background, so the page colour shows through as a
 * divider between stacked rows.
 */
@Composable
private fun GoodsDetailRow(label: String, value: String, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(top = 1.dp).background(Color.White).clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, fontSize = 13.sp, color = Color(0xFF999999))
        Spacer(Modifier.padding(start = 12.dp))
        Text(value, fontSize = 13.sp, color = Color(0xFF333333), modifier = Modifier.weight(1f))
        Text("›", fontSize = 16.sp, color = Color(0xFF999999))
    }
}

@Composable
private fun GoodsDetailBottomBar(
    state: GoodsDetailUiState,
    onService: () -> Unit,
    onCart: () -> Unit,
    onAddToCart: () -> Unit,
    onBuyNow: () -> Unit,
) {
    Row(
        Modifier.fillMaxWidth().background(Color.White).navigationBarsPadding()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        TextButton(onClick = onService) { Text("客服", color = Color(0xFF333333)) }
        TextButton(onClick = onCart) { Text("购物车", color = Color(0xFF333333)) }
        // Only an explicit isPublish of false disables buying and switches the label to the
        // delisted text; true, null or a null item keep it enabled.
        val enabled = state.item?.isPublish != false
        // Add-to-cart appears only for NORMAL goods; other types show only buy-now, which then
        // takes the free width.
        if (state.purchaseCommodityType == com.belleria.feature.goods.PurchaseCommodityType.NORMAL) {
            OutlinedButton(
                onClick = onAddToCart,
                enabled = enabled && !state.cartSubmitting,
                shape = RoundedCornerShape(20.dp),
                modifier = Modifier.weight(1f).height(40.dp),
            ) { Text("加入购物车") }
        }
        Button(
            onClick = onBuyNow,
            enabled = enabled && !state.buyNowSubmitting,
            shape = RoundedCornerShape(20.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2F6BFF)),
            modifier = Modifier.weight(1f).height(40.dp),
        ) { Text(if (enabled) "立即购买" else "已下架") }
    }
}

/**
 * Same rule as the bargain page: whole values print without decimals, others with two, always with
 * a dot.
 */
private fun formatGoodsDetailPrice(value: Double): String =
    if (value % 1.0 == 0.0) value.toLong().toString() else String.format(Locale.US, "%.2f", value)
