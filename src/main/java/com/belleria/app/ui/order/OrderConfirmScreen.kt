/*
 * Renders the order confirmation page from the view model's uiState flow. While loading it shows a
 * spinner. Otherwise it shows a scrolling list of section composables and an optional error, above
 * a fixed bar with the total and the submit button. A MallPageViewSession is remembered for the
 * screen and started in a disposable effect. A foreground listener feeds it app visibility
 * changes, and the sections and the submit click record touches on it. The card composables that
 * follow each draw one slice of state inside a shared white frame and report taps through
 * callbacks, so they hold no state of their own.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.app.analytics.MallPageForegroundRegistry
import com.belleria.app.repo.toIdString
import com.belleria.core.analytics.MallPageViewSession
import com.belleria.core.network.api.CouponItemDto
import com.belleria.core.network.api.ReceiverAddressData
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import java.util.Locale

/**
 * 确认订单页：地址、商户商品、优惠券、交子、价格明细，底部提交。
 * 提交成功后按是否需要支付跳收银台或订单详情。
 */
@Composable
fun OrderConfirmScreen(
    viewModel: OrderConfirmViewModel,
    onBack: () -> Unit,
    onNavigateToCashDesk: (String) -> Unit,
    onNavigateToOrderDetail: (String) -> Unit,
    onNavigateToSelectAddress: () -> Unit,
) {
    // The State object, not its value, is handed to the section composables below, so each of them
    // reads the current value itself.
    val uiState = viewModel.uiState.collectAsState()
    // remember keeps the same session across recompositions, so touches recorded by sections and
    // the submit button land in the session started in the effect.
    val mallPv = remember { MallPageViewSession() }
    // Keyed on viewModel, so registration and start run on entering composition and again if a
    // different view model is passed. The block must end with a dispose result, and
    // OrderConfirmDisposeEffect supplies it, receiving the unregister handle and the session.
    DisposableEffect(viewModel) {
        // The listener forwards each foreground change with its timestamp to the session; the
        // returned remove handle is passed on rather than called here.
        val remove = MallPageForegroundRegistry.register { inForeground, atMs -> mallPv.onAppForegroundChanged(inForeground, atMs) }
        // The session starts marked as foregrounded; later changes arrive only through the
        // listener registered above.
        mallPv.start(System.currentTimeMillis(), appInForeground = true)
        OrderConfirmDisposeEffect(remove, mallPv, viewModel)
    }
    // This snapshot drives the loading switch, vendor count, error item, total and button state in
    // this function.
    val ui = uiState.value
    Column(modifier = Modifier.fillMaxSize().background(Color(0xFFF3F3F3)).statusBarsPadding()) {
        NcTopBar(title = "确认订单", onBack = onBack, backgroundColor = Color(0xFFF3F3F3))
        // weight(1f) gives the list all the height between the top bar and the bottom bar, which
        // keeps the bar pinned at the bottom.
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            // While loading, only the spinner is composed and none of the sections exist.
            if (ui.loading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = NcColors.primary)
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(horizontal = 10.dp),
                    contentPadding = PaddingValues(vertical = 10.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    item { OrderConfirmAddressSection(onNavigateToSelectAddress, mallPv, uiState) }
                    // One lazy item per vendor; VendorItemContent gets the index plus the whole
                    // vendor list, not a single vendor.
                    items(ui.vendors.size) { index -> VendorItemContent(index, ui.vendors, viewModel, uiState) }
                    item { OrderConfirmCouponSection(mallPv, viewModel, uiState) }
                    item { OrderConfirmJiaoziSection(mallPv, viewModel, uiState) }
                    item { OrderConfirmPriceSection(uiState) }
                    // A non-null error is added as the last list item, after the price section, so
                    // it scrolls with the content.
                    ui.error?.let { message -> item { OrderConfirmMessageText(message) } }
                }
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth().background(Color.White).navigationBarsPadding().padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("合计：", fontSize = 14.sp, color = NcColors.textPrimary)
            // finalAmount is shown exactly as held in state, only prefixed with ¥.
            Text("¥${ui.finalAmount}", fontSize = 18.sp, fontWeight = FontWeight.Bold, color = NcColors.error)
            Spacer(modifier = Modifier.weight(1f))
            // The touch is recorded before createOrder, which receives both navigation targets and
            // a lambda that shows any message as a weak prompt. The button is disabled while
            // loading, submitting or recalculating the price, and whenever the product list is
            // empty.
            Button(
                onClick = {
                    mallPv.recordTouch(controlId = "order_sure_submit")
                    viewModel.createOrder(onNavigateToCashDesk, onNavigateToOrderDetail) { NcWeakPrompt.show(it) }
                },
                enabled = !ui.loading && !ui.submitting && !ui.isPriceTrialLoading && ui.products.isNotEmpty(),
                colors = ButtonDefaults.buttonColors(containerColor = NcColors.primary),
            ) { Text(if (ui.submitting) "提交中…" else "提交订单") }
        }
    }
}

/**
 * Shared card frame: white, 12 dp rounded corners, 12 dp padding and 6 dp between children.
 */
@Composable
private fun ConfirmCard(content: @Composable () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Color.White).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) { content() }
}

/**
 * The label takes all free width, so the value sits flush right. Callers pass modifier to make the
 * whole row clickable, as the coupon rows do.
 */
@Composable
private fun ConfirmRow(label: String, value: String, valueColor: Color = NcColors.textPrimary, modifier: Modifier = Modifier) {
    Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, fontSize = 14.sp, color = NcColors.textSecondary, modifier = Modifier.weight(1f))
        Text(value, fontSize = 14.sp, color = valueColor)
    }
}

/** 确认页地址卡片；onTap 为 null 时不可点击。 */
@Composable
internal fun AddressCard(address: ReceiverAddressData?, onTap: (() -> Unit)?) {
    // With onTap null an empty Modifier is used, so the card gets no click handling at all.
    val clickable = if (onTap != null) Modifier.clickable(onClick = onTap) else Modifier
    Box(modifier = clickable) {
        ConfirmCard {
            if (address == null) {
                Text("请选择收货地址", fontSize = 15.sp, color = NcColors.textPrimary)
            } else {
                Text("${address.receiverName.orEmpty()}  ${address.phone.orEmpty()}", fontSize = 15.sp, fontWeight = FontWeight.Medium, color = NcColors.textPrimary)
                // Non-null parts are joined with no separator, so province "A", city null and
                // address "B" read "AB".
                Text(
                    listOfNotNull(address.provinceName, address.cityName, address.districtName, address.streetName, address.address).joinToString(""),
                    fontSize = 13.sp,
                    color = NcColors.textSecondary,
                )
            }
        }
    }
}

/** 商户卡片：商品行与买家备注。 */
@Composable
internal fun VendorCard(vendor: OrderConfirmVendorUi, activityType: String?, onRemarkChange: (String) -> Unit) {
    ConfirmCard {
        Text(vendor.vendorName, fontSize = 15.sp, fontWeight = FontWeight.Medium, color = NcColors.textPrimary)
        vendor.products.forEach { product ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                NcImage(url = product.logo.orEmpty(), modifier = Modifier.size(72.dp).clip(RoundedCornerShape(8.dp)))
                Column(modifier = Modifier.weight(1f).padding(start = 10.dp)) {
                    Text(product.name, fontSize = 14.sp, color = NcColors.textPrimary, maxLines = 2)
                    if (product.spec.isNotBlank()) Text(product.spec, fontSize = 12.sp, color = NcColors.textSecondary)
                    Row {
                        // Two decimals in Locale.US keep a dot as separator whatever the device
                        // locale; a refPrice of 12.5 shows ¥12.50.
                        Text("¥" + "%.2f".format(Locale.US, product.refPrice), fontSize = 14.sp, color = NcColors.error, modifier = Modifier.weight(1f))
                        Text("x${product.quantity}", fontSize = 13.sp, color = NcColors.textSecondary)
                    }
                }
            }
        }
        // The delivery row appears only for activityType exactly "selfPickup"; null or any other
        // value shows nothing.
        if (activityType == "selfPickup") ConfirmRow("配送方式", "到店自提")
        // The field only shows vendor.buyerRemark and reports edits, so typed text appears only
        // once the caller updates the vendor.
        OutlinedTextField(
            value = vendor.buyerRemark,
            onValueChange = onRemarkChange,
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("选填，请与商家协商一致", fontSize = 13.sp) },
            singleLine = true,
        )
    }
}

/** 优惠券卡片：点击一张券选中，再点一次取消。 */
@Composable
internal fun CouponCard(couponList: List<CouponItemDto>, selectedCouponId: Long?, onSelect: (Long?) -> Unit) {
    ConfirmCard {
        ConfirmRow("优惠券", if (couponList.isEmpty()) "暂无可用优惠券" else "${couponList.size} 张可用")
        couponList.forEach { coupon ->
            val id = coupon.id.toIdString()?.toLongOrNull()
            val selected = id != null && id == selectedCouponId
            // Tapping the selected coupon sends null to clear it, and tapping another sends its
            // id: with 5 selected, tapping 5 gives null and tapping 7 gives 7.
            ConfirmRow(
                label = coupon.name.orEmpty().ifBlank { "优惠券" },
                value = if (selected) "已选" else "¥${coupon.denomination ?: ""}",
                valueColor = if (selected) NcColors.primary else NcColors.textSecondary,
                modifier = Modifier.clickable { onSelect(if (selected) null else id) },
            )
        }
    }
}

/** 交子抵扣开关。 */
@Composable
internal fun JiaoziCard(ui: OrderConfirmUiState, onToggle: (Boolean) -> Unit) {
    // A missing point balance counts as zero for both the text and the switch.
    val available = ui.availablePoints ?: 0
    ConfirmCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text("交子", fontSize = 14.sp, color = NcColors.textPrimary)
                Text(
                    when {
                        ui.useJiaozi -> "本单使用 ${ui.usedPoints ?: 0} 交子，抵扣 ¥${ui.pointDeductionAmount}"
                        available > 0 -> "可用 $available 交子，最多抵扣 ¥${ui.availablePointAmount}"
                        else -> "当前暂无可用交子"
                    },
                    fontSize = 12.sp,
                    color = NcColors.textSecondary,
                )
            }
            // The switch stays enabled while jiaozi is on, even with no points, so it can still be
            // turned off. It is disabled only when off and with nothing available.
            Switch(checked = ui.useJiaozi, onCheckedChange = onToggle, enabled = available > 0 || ui.useJiaozi)
        }
    }
}

/** 确认页价格明细。 */
@Composable
internal fun PriceDetailCard(ui: OrderConfirmUiState) {
    ConfirmCard {
        // On a failed price trial the warning sits above the rows, which still show whatever
        // amounts the state holds.
        if (ui.priceTrialFailed) Text("价格计算失败，请稍后重试", fontSize = 12.sp, color = NcColors.error)
        ConfirmRow("商品总额", "¥${ui.originalAmount}")
        // Each deduction row is always shown with a leading minus, including when its amount is
        // zero.
        ConfirmRow("活动优惠", "-¥${ui.activityDeductionAmount}")
        ConfirmRow("优惠券", "-¥${ui.couponDeductionAmount}")
        ConfirmRow("交子抵扣", "-¥${ui.pointDeductionAmount}")
        ConfirmRow("实付款", "¥${ui.finalAmount}", NcColors.error)
    }
}
