/*
 * Buyer-side detail page for an in-store order. It loads the order from the view model's state,
 * shows a spinner or an error until an order exists, and then shows a list of cards with an action
 * bar whose buttons depend on the order's canPay, canComment and canCancel flags. All cards share
 * InStoreCard and InStoreLine, and InStoreLine drops any blank value, so fields the order lacks
 * simply disappear. Helper functions open a map app or the dialer through implicit intents.
 * Another helper draws the pickup code as a QR bitmap with ZXing, which is used when the order has
 * no QR image URL.
 */
package com.belleria.app.ui.order

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color as AndroidColor
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/**
 * 到店订单详情：摘要、核销码、门店、商品、金额、状态说明；底部按钮待支付时去支付，
 * 可评价时去评价，否则取消订单。
 */
@Composable
fun BuyerInStoreOrderDetailScreen(
    viewModel: BuyerInStoreOrderDetailViewModel,
    onBack: () -> Unit,
    onEvaluation: () -> Unit,
    onDetail: (BuyerInStoreOrderDetailData) -> Unit,
) {
    // Reading value from collectAsState subscribes this composable, so each new state emission
    // recomposes the page.
    val state = viewModel.uiState.collectAsState().value
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    // Keyed on the view model, so load runs once per view model instance and not on every
    // recomposition.
    LaunchedEffect(viewModel) { viewModel.load() }
    // Keyed on the message text. After the prompt is shown, the view model is asked to clear the
    // message, so each message is shown once.
    LaunchedEffect(state.actionMessage) {
        state.actionMessage?.let {
            NcWeakPrompt.show(it)
            viewModel.clearActionMessage()
        }
    }
    val item = state.item
    Column(modifier = Modifier.fillMaxSize().background(Color(0xFFF3F3F3)).statusBarsPadding()) {
        NcTopBar(title = "订单详情", onBack = onBack, backgroundColor = Color(0xFFF3F3F3))
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            // The spinner appears only while loading with nothing loaded yet, so a reload keeps
            // the existing list on screen. When there is no order and no loading, the error text
            // shows, and it is empty when there is no error.
            when {
                state.loading && item == null -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = NcColors.primary)
                item == null -> Text(state.error.orEmpty(), color = NcColors.error, modifier = Modifier.align(Alignment.Center))
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(horizontal = 10.dp),
                    contentPadding = PaddingValues(vertical = 10.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    item { BuyerInStoreSummaryItem(item) }
                    // The pickup code card appears only while the order is waiting for
                    // verification.
                    if (item.status == BuyerInStoreOrderStatus.WaitVerify) item { BuyerInStoreVerifyCodeItem(item, clipboard) }
                    item { BuyerInStoreStoreItem(item, context) }
                    item { BuyerInStoreProductItem(item) }
                    item { BuyerInStoreAmountItem(item) }
                    item { BuyerInStoreStatusNoticeItem(item) }
                    if (item.noteText.isNotBlank()) item { BuyerInStoreNoteItem(item) }
                }
            }
        }
        // The bar is hidden until an order exists and also when none of the three actions applies.
        if (item != null && (item.canPay || item.canComment || item.canCancel)) {
            Row(
                modifier = Modifier.fillMaxWidth().background(Color.White).navigationBarsPadding().padding(horizontal = 16.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The pay button hands the whole order to onDetail instead of calling the view
                // model.
                if (item.canPay) {
                    Button(
                        onClick = { onDetail(item) },
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = NcColors.primary),
                    ) { Text("去支付", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Medium) }
                }
                // When both flags are set, commenting wins: the same button opens evaluation, and
                // cancelOrder is not reachable. The colour changes between the comment case and
                // the cancel case.
                if (item.canComment || item.canCancel) {
                    Button(
                        onClick = { if (item.canComment) onEvaluation() else viewModel.cancelOrder() },
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = if (item.canComment) NcColors.primary else Color(0xFF9AA0B4)),
                    ) { BuyerInStoreActionLabel(item) }
                }
            }
        }
    }
}

/**
 * Shared white rounded container for every card. Its content runs in ColumnScope, so cards can use
 * align, as the QR box does.
 */
@Composable
private fun InStoreCard(content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Color.White).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) { content() }
}

@Composable
private fun InStoreLine(label: String, value: String, onClick: (() -> Unit)? = null) {
    // A blank value hides the whole row, label included. For example, an order that has not been
    // cancelled shows no 取消时间 line.
    if (value.isBlank()) return
    // Only rows given an onClick become clickable, and those rows draw their value in the primary
    // colour as a hint.
    Row(modifier = Modifier.fillMaxWidth().then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)) {
        Text(label, fontSize = 13.sp, color = NcColors.textSecondary, modifier = Modifier.weight(1f))
        Text(value, fontSize = 13.sp, color = if (onClick != null) NcColors.primary else NcColors.textPrimary)
    }
}

@Composable
internal fun BuyerInStoreSummaryCard(item: BuyerInStoreOrderDetailData) {
    InStoreCard {
        // The server's status text is preferred, and the status enum's own label is used when that
        // text is blank.
        Text(item.statusText.ifBlank { item.status.label }, fontSize = 18.sp, fontWeight = FontWeight.Bold, color = NcColors.textPrimary)
        InStoreLine("订单编号", item.orderNo)
        InStoreLine("下单时间", item.orderTime)
        InStoreLine("支付方式", item.payMethod)
        InStoreLine("核销时间", item.verifyTime)
        InStoreLine("取消时间", item.cancelTime)
    }
}

@Composable
internal fun BuyerInStoreVerifyCodeCard(item: BuyerInStoreOrderDetailData, onCopyCode: () -> Unit) {
    // The bitmap is remembered per pickup code, so the encoding runs only when the code changes. A
    // 512 px square is requested and then scaled into the 180 dp box.
    val qrBitmap = remember(item.pickupCode) { encodeInStoreQrBitmap(item.pickupCode, 512) }
    InStoreCard {
        Text("核销码", fontSize = 15.sp, fontWeight = FontWeight.Medium, color = NcColors.textPrimary)
        Box(modifier = Modifier.size(180.dp).align(Alignment.CenterHorizontally)) {
            // A server-supplied QR image takes priority. Otherwise the local bitmap is drawn,
            // which is null when the code is blank or encoding failed.
            if (item.qrCodeUrl.isNotBlank()) NcImage(url = item.qrCodeUrl, modifier = Modifier.fillMaxSize())
            else BuyerInStoreQrImageContent(qrBitmap)
        }
        // The pickup code value is clickable and calls onCopyCode.
        InStoreLine("核销码", item.pickupCode, onCopyCode)
    }
}

@Composable
internal fun BuyerInStoreStoreCard(item: BuyerInStoreOrderDetailData, onClickMap: () -> Unit, onClickCall: () -> Unit) {
    InStoreCard {
        Text(item.storeName, fontSize = 15.sp, fontWeight = FontWeight.Medium, color = NcColors.textPrimary)
        InStoreLine("门店地址", item.storeAddress, onClickMap)
        InStoreLine("联系电话", item.storePhone, onClickCall)
    }
}

@Composable
internal fun BuyerInStoreProductCard(item: BuyerInStoreOrderDetailData) {
    InStoreCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            NcImage(url = item.productImageUrl, modifier = Modifier.size(72.dp).clip(RoundedCornerShape(8.dp)))
            Text(item.productName, fontSize = 14.sp, color = NcColors.textPrimary, modifier = Modifier.weight(1f).padding(start = 10.dp))
        }
    }
}

@Composable
internal fun BuyerInStoreAmountCard(item: BuyerInStoreOrderDetailData) {
    InStoreCard {
        InStoreLine("商品原价", item.originalAmount)
        InStoreLine("优惠金额", item.discountAmount)
        InStoreLine("实付金额", item.totalAmount)
    }
}

@Composable
internal fun BuyerInStoreStatusNoticeCard(item: BuyerInStoreOrderDetailData) {
    // This when is an expression with no else branch, so every status must be covered. A new
    // status needs a branch here. For example, WaitPay with autoCancelAt "12:30" gives
    // "订单待支付，12:30 前未支付将自动取消".
    val notice = when (item.status) {
        BuyerInStoreOrderStatus.WaitPay -> "订单待支付" + if (item.autoCancelAt.isNotBlank()) "，${item.autoCancelAt} 前未支付将自动取消" else ""
        BuyerInStoreOrderStatus.WaitVerify -> "请到店出示核销码完成核销"
        BuyerInStoreOrderStatus.Verified -> "订单已核销，欢迎再次光临"
        BuyerInStoreOrderStatus.Cancelled -> "订单已取消"
    }
    InStoreCard { Text(notice, fontSize = 13.sp, color = NcColors.textSecondary) }
}

/** Opens a map app at the store address. */
internal fun openMapNavigation(context: Context, item: BuyerInStoreOrderDetailData) {
    // A blank address returns before any intent is built, so the map helper never opens an empty
    // search.
    if (item.storeAddress.isBlank()) return
    runCatching {
        // The geo URI with coordinates 0,0 and an encoded query asks a map app to search for the
        // address text. NEW_TASK lets a non-Activity context start it. When no app handles the
        // intent, runCatching turns the failure into a prompt.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(item.storeAddress))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }.onFailure { NcWeakPrompt.show("未找到可用的地图应用") }
}

/** Opens the dialer with the store phone filled in. */
internal fun callStorePhone(context: Context, phone: String) {
    // A blank phone number returns early, so the dialer is never opened empty.
    if (phone.isBlank()) return
    runCatching {
        // ACTION_DIAL only fills in the dialer and does not place the call. The number goes into
        // the tel URI as it is, without encoding.
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }.onFailure { NcWeakPrompt.show("未找到可用的拨号应用") }
}

/**
 * Returns null for a blank payload and for any exception during encoding, so callers only need to
 * handle null.
 */
private fun encodeInStoreQrBitmap(payload: String, size: Int): Bitmap? {
    if (payload.isBlank()) return null
    return runCatching {
        // MARGIN 1 keeps the quiet zone to one module instead of ZXing's wider default.
        val matrix = QRCodeWriter().encode(payload, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.MARGIN to 1))
        Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888).apply {
            // Writes one pixel per matrix cell: set cells become black and unset cells become
            // white, which gives an opaque QR image.
            for (x in 0 until matrix.width) for (y in 0 until matrix.height) {
                setPixel(x, y, if (matrix[x, y]) AndroidColor.BLACK else AndroidColor.WHITE)
            }
        }
    }.getOrNull()
}
