/*
 * Builds the order-confirmation screen on top of CommodityOrderConfirmViewModel, which holds all
 * state; the screen only reads its fields and forwards taps to its methods. The view model loads
 * once from the order context; toast messages and the created-order navigation reach the screen as
 * view-model fields that one-off effects consume. The scrolling body stacks four cards (product
 * and quantity, store and verification notice, coupon and jiaozi switch, price breakdown), with
 * the amount to pay and the submit button pinned in the bottom bar. A bottom sheet lists coupons
 * when the view model asks for it.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import coil.compose.AsyncImage
import com.belleria.app.AppGraph
import com.belleria.app.order.CreatedOrderContext
import com.belleria.core.ui.components.NcWeakPrompt

/**
 * Order confirmation for a local-life commodity (commodity/order/confirm), read from
 * [CommodityOrderContext] as the detail page filled it: quantity, coupon, jiaozi points, the
 * price trial and the store; submitting creates the buyer order and hands it to [onOrderCreated]
 * when payment is due.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CommodityOrderConfirmRoute(
    onBack: () -> Unit,
    onOrderCreated: (CreatedOrderContext) -> Unit,
) {
    val context = LocalContext.current
    // The factory passes AppGraph.retrofit to the view model, which viewModel() keeps for the
    // owner's lifetime, so recomposition does not recreate it.
    val vm: CommodityOrderConfirmViewModel = viewModel(
        factory = viewModelFactory { initializer { CommodityOrderConfirmViewModel(AppGraph.retrofit) } },
    )
    // Keyed on vm, so the context is read once per view-model instance and not again on
    // recomposition.
    LaunchedEffect(vm) { vm.loadFromContext() }
    // Keyed on the message text: the prompt shows again only when the text changes, not on each
    // recomposition while the same message is set.
    vm.toastMessage?.let { message -> LaunchedEffect(message) { NcWeakPrompt.show(message) } }
    vm.navigateToCreatedOrder?.let { created ->
        LaunchedEffect(created) {
            // The field is cleared before the callback, so the next recomposition finds null and
            // onOrderCreated is not called a second time for the same order.
            vm.navigateToCreatedOrder = null
            onOrderCreated(created)
        }
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("确认订单") },
                navigationIcon = { TextButton(onClick = onBack) { Text("返回") } },
            )
        },
        bottomBar = {
            Row(
                modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // While the price trial is loading, "计算中…" replaces the amount, so an old payTotal
                // is never shown as final.
                Text(
                    text = if (vm.isPriceTrialLoading) "计算中…" else "实付 ¥${vm.payTotal}",
                    color = Color(0xFFFF3B30),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f),
                )
                // Disabled during submission as well as when the view model forbids it, so a
                // second tap cannot start another submit while one is running.
                Button(onClick = { vm.handleSubmitOrder() }, enabled = vm.canSubmitOrder && !vm.isSubmitting) {
                    Text(if (vm.isSubmitting) "提交中…" else "提交订单")
                }
            }
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            CommodityConfirmCard {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    AsyncImage(
                        model = vm.productImage,
                        contentDescription = vm.productName,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.size(72.dp).clip(RoundedCornerShape(8.dp)).background(Color(0xFFEDEEF0)),
                    )
                    Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text(vm.productName, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                        // displayUnitPrice is used only when it is above zero; otherwise unitPrice
                        // is shown. Example: displayUnitPrice 0.0 and unitPrice 38.8 give "¥38.8".
                        Text("¥${vm.displayUnitPrice.takeIf { it > 0.0 } ?: vm.unitPrice}", color = Color(0xFFFF3B30), fontSize = 14.sp)
                    }
                }
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text("数量", fontSize = 14.sp, modifier = Modifier.weight(1f))
                    // The minus button is disabled at 1 and the plus button at maxQuantity, so
                    // taps stay within 1..maxQuantity.
                    TextButton(onClick = { vm.decrementQuantity() }, enabled = vm.quantity > 1) { Text("－") }
                    Text("${vm.quantity}", fontSize = 15.sp)
                    TextButton(onClick = { vm.incrementQuantity() }, enabled = vm.quantity < vm.maxQuantity) { Text("＋") }
                }
            }
            CommodityConfirmCard {
                Text(vm.storeName, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(vm.storeAddress, fontSize = 13.sp, color = Color(0xFF888888), modifier = Modifier.weight(1f))
                    TextButton(onClick = { vm.handleNavigate(context) }) { Text("导航") }
                }
                // The notice is a (title, text) pair; the whole block is skipped when it is null,
                // and the body line is skipped when the text is blank.
                vm.verificationNotice?.let { (title, text) ->
                    Text(title, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                    if (text.isNotBlank()) Text(text, fontSize = 12.sp, color = Color(0xFF888888))
                }
            }
            CommodityConfirmCard {
                Row(
                    modifier = Modifier.fillMaxWidth().clickable { vm.openCouponSheet() },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("优惠券", fontSize = 14.sp, modifier = Modifier.weight(1f))
                    // Shows selectedCouponName, or selectedCouponText when the name is blank.
                    Text(vm.selectedCouponName.ifBlank { vm.selectedCouponText }, fontSize = 13.sp, color = Color(0xFFFF6A00))
                }
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // A null point balance is shown as 0.
                    Text("饺子抵扣（可用 ${vm.availablePoints ?: 0}）", fontSize = 14.sp, modifier = Modifier.weight(1f))
                    Switch(checked = vm.useJiaozi, onCheckedChange = { vm.toggleJiaozi(it) }, enabled = vm.canToggleJiaozi)
                }
            }
            CommodityConfirmCard {
                CommodityConfirmPriceLine("商品金额", "¥${vm.referenceSubtotal}")
                // Each deduction line appears only when its trial amount is above zero, so a
                // breakdown without discounts shows just the subtotal and the amount to pay.
                if (vm.trialCouponDeductionAmount > 0.0) CommodityConfirmPriceLine("优惠券", "-¥${vm.trialCouponDeductionAmount}")
                if (vm.trialPromotionDeductionAmount > 0.0) CommodityConfirmPriceLine("活动优惠", "-¥${vm.trialPromotionDeductionAmount}")
                if (vm.trialPointDeductionAmount > 0.0) CommodityConfirmPriceLine("饺子抵扣", "-¥${vm.trialPointDeductionAmount}")
                // Only this line shows the failure text; the bottom bar checks the loading flag
                // and not priceTrialFailed.
                CommodityConfirmPriceLine("实付", if (vm.priceTrialFailed) "加载失败" else "¥${vm.payTotal}")
            }
        }
    }
    if (vm.showCouponSheet) {
        ModalBottomSheet(onDismissRequest = { vm.dismissCouponSheet() }) {
            Column(modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
                // Choosing "no coupon" passes an empty id to onCouponConfirm.
                Text("不使用优惠券", modifier = Modifier.fillMaxWidth().clickable { vm.onCouponConfirm("") }.padding(16.dp))
                vm.couponList.forEach { coupon ->
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable { vm.onCouponConfirm(coupon.id) }.padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(coupon.faceText, color = Color(0xFFFF3B30), fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(end = 12.dp))
                        Column(modifier = Modifier.weight(1f)) {
                            Text(coupon.name, fontSize = 14.sp)
                            // Blank parts are dropped before joining. Example: minAmount "满100可用"
                            // with a blank validEndAt gives only "满100可用", with no separator.
                            Text(listOf(coupon.minAmount, coupon.validEndAt).filter { it.isNotBlank() }.joinToString(" · "), fontSize = 12.sp, color = Color(0xFF888888))
                        }
                        // The "已选" marker appears on the row whose id equals the view model's
                        // selected coupon id.
                        if (coupon.id == vm.selectedCouponId) Text("已选", fontSize = 12.sp, color = Color(0xFFFF6A00))
                    }
                }
            }
        }
    }
}

@Composable
private fun CommodityConfirmCard(content: @Composable () -> Unit) {
    // The outer padding comes before clip and background, so it becomes a margin outside the white
    // rounded area; the inner padding comes after, so the content sits inside the white area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White)
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) { content() }
}

@Composable
private fun CommodityConfirmPriceLine(label: String, value: String) {
    // SpaceBetween puts the label at the left edge and the value at the right edge.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, fontSize = 13.sp, color = Color(0xFF555555))
        Text(value, fontSize = 13.sp)
    }
}
