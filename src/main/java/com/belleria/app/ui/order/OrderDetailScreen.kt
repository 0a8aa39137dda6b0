/*
 * Builds the mall order detail page from the view model's uiState. The page has a Scaffold whose
 * body is drawn by OrderDetailScreenContent, an after-sales bottom sheet, and a set of option and
 * confirm dialogs. All sheet, form and dialog state lives in remembered holders created here and
 * handed down, so content callbacks open a dialog just by setting its flag, and the dialogs at the
 * end act on the view model. One-off values in the state (toast, support URL, after-sales return
 * id) are consumed by effects that also call the view model's clear methods. The remaining
 * composables are cards and rows that each render part of an OrderDetailGatewayItem and report
 * taps through callbacks.
 */
package com.belleria.app.ui.order

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.app.repo.CancelReasonOption
import com.belleria.app.repo.FileUploadRepository
import com.belleria.app.repo.UploadFileResult
import com.belleria.core.network.gateway.LogisticsProgressGatewayItem
import com.belleria.core.network.gateway.OrderDetailGatewayItem
import com.belleria.core.network.gateway.OrderProductGatewayItem
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import kotlinx.coroutines.launch

/**
 * 商城订单详情：状态与地址、商品（含售后入口）、价格明细、订单信息，底部操作栏；
 * 售后弹层、取消/删除/确认收货对话框的状态都放在这里。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OrderDetailScreen(
    viewModel: OrderDetailViewModel,
    fileUploadRepository: FileUploadRepository,
    onBack: () -> Unit,
    onNavigateToOnlineSupport: (String) -> Unit,
    onNavigateToCashDesk: (OrderDetailGatewayItem) -> Unit,
    onNavigateToLogistics: (String) -> Unit,
    onNavigateToReturnGoodsDetail: (String) -> Unit,
    onNavigateToAddressChange: (String, String) -> Unit,
    onNavigateToInvoiceList: (String) -> Unit,
    onNavigateToInvoiceDetail: (Long, String, String) -> Unit,
    onNavigateToEvaluationManagement: () -> Unit,
    onNavigateToGoodsDetail: (String, String) -> Unit,
    applyAfterSaleProductId: String? = null,
) {
    // Only the current value is kept; collectAsState recomposes this function with a fresh value
    // whenever the flow emits.
    val uiState = viewModel.uiState.collectAsState().value
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    // This scope runs proof uploads started from the picker's result callback, which is not itself
    // a coroutine.
    val scope = rememberCoroutineScope()
    // A state map keyed by string, so changing one count recomposes only what reads it; it
    // survives recomposition but not leaving the screen.
    val selectedAfterSaleCount = remember { mutableStateMapOf<String, Int>() }
    val proofFiles = remember { mutableStateOf<List<UploadFileResult>>(emptyList()) }
    val uploadingProof = remember { mutableStateOf(false) }
    // The after-sales form starts at step 1, and dismissing the sheet puts it back to 1.
    val afterSalesStep = remember { mutableStateOf(1) }
    val selectedAfterSalesType = remember { mutableStateOf<Int?>(null) }
    val selectedAfterSalesReason = remember { mutableStateOf<CancelReasonOption?>(null) }
    val problemDesc = remember { mutableStateOf("") }
    // Holds the return method 1-based, as set by the return-method picker below, or null until one
    // is picked.
    val selectedDeliveryType = remember { mutableStateOf<Int?>(null) }
    val showAfterSalesPopup = remember { mutableStateOf(false) }
    val showReasonPicker = remember { mutableStateOf(false) }
    val showDeliveryPicker = remember { mutableStateOf(false) }
    val selectedCancelReason = remember { mutableStateOf<String?>(null) }
    val showCancelDialog = remember { mutableStateOf(false) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    val showReceiveDialog = remember { mutableStateOf(false) }
    // A null uri means the picker was left without a choice, and nothing is uploaded. Each chosen
    // image starts its own upload coroutine, which is given the uploading flag and the file list
    // to update.
    val pickImageLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch { uploadProof(fileUploadRepository, context, uri, uploadingProof, proofFiles) }
    }

    // Relaunches whenever the message changes; a non-null message is shown as a weak prompt and
    // then cleared through the view model.
    LaunchedEffect(uiState.toastMessage) {
        uiState.toastMessage?.let {
            NcWeakPrompt.show(it)
            viewModel.clearToast()
        }
    }
    // Runs when the URL changes; a non-null URL is cleared through the view model first and then
    // opened in online support.
    LaunchedEffect(uiState.customerServiceUrl) {
        uiState.customerServiceUrl?.let {
            viewModel.clearCustomerServiceUrl()
            onNavigateToOnlineSupport(it)
        }
    }
    // 申请售后 on the order list: once the order shows, the product's after-sales sheet opens as its own button opens it.
    LaunchedEffect(uiState.item != null) {
        // The key is only whether the order has loaded, so this runs once on first composition
        // with no order (and exits) and again when the order arrives. A null product id or no
        // matching product also exits without opening the sheet.
        val product = uiState.item?.products?.firstOrNull { it.productId == applyAfterSaleProductId } ?: return@LaunchedEffect
        viewModel.loadCancelReasons()
        // orderProductId is preferred, and productId is used only when it is null.
        viewModel.loadAfterSaleProducts(product.orderProductId ?: product.productId)
        showAfterSalesPopup.value = true
    }
    // A return id means an after-sales request was created: the id is cleared, the sheet closes
    // and the return detail opens.
    LaunchedEffect(uiState.afterSaleReturnId) {
        uiState.afterSaleReturnId?.let {
            viewModel.clearAfterSaleReturnId()
            showAfterSalesPopup.value = false
            onNavigateToReturnGoodsDetail(it)
        }
    }

    Scaffold(
        modifier = Modifier.statusBarsPadding(),
        containerColor = Color(0xFFF3F3F3),
        topBar = { NcTopBar(title = "订单详情", onBack = onBack, backgroundColor = Color(0xFFF3F3F3)) },
    ) { innerPadding ->
        OrderDetailScreenContent(
            innerPadding = innerPadding,
            uiState = uiState,
            item = uiState.item,
            viewModel = viewModel,
            clipboard = clipboard,
            selectedAfterSaleCount = selectedAfterSaleCount,
            proofFiles = proofFiles,
            afterSalesStep = afterSalesStep,
            selectedAfterSalesType = selectedAfterSalesType,
            selectedAfterSalesReason = selectedAfterSalesReason,
            problemDesc = problemDesc,
            selectedDeliveryType = selectedDeliveryType,
            showAfterSalesPopup = showAfterSalesPopup,
            selectedCancelReason = selectedCancelReason,
            showCancelDialog = showCancelDialog,
            showDeleteDialog = showDeleteDialog,
            showReceiveDialog = showReceiveDialog,
            onNavigateToTrack = onNavigateToLogistics,
            onNavigateToGoodsDetail = onNavigateToGoodsDetail,
            onNavigateToPay = onNavigateToCashDesk,
            onNavigateToComment = onNavigateToEvaluationManagement,
            onNavigateToInvoiceDetail = onNavigateToInvoiceDetail,
            onNavigateToApplyInvoice = onNavigateToInvoiceList,
            onNavigateToAddressSelect = onNavigateToAddressChange,
        )
    }

    if (showAfterSalesPopup.value) {
        // The sheet body is built here and then invoked with the ModalBottomSheet's column scope
        // below.
        val sheet = OrderDetailSheetContent(
            afterSalesStep, showAfterSalesPopup, selectedAfterSalesType, uiState, selectedAfterSaleCount,
            selectedAfterSalesReason, showReasonPicker, pickImageLauncher, proofFiles, uploadingProof,
            problemDesc, selectedDeliveryType, showDeliveryPicker, viewModel,
        )
        // Swiping or tapping outside closes the sheet and resets it to step 1. The chosen type,
        // reason, files, counts and description are kept.
        ModalBottomSheet(onDismissRequest = { showAfterSalesPopup.value = false; afterSalesStep.value = 1 }) { sheet(this) }
    }
    if (showReasonPicker.value) {
        // The picked index maps straight back into cancelReasons, so the displayed list and the
        // stored reason stay in the same order.
        OptionDialog("申请原因", uiState.cancelReasons.map { it.text }, { showReasonPicker.value = false }) { index ->
            selectedAfterSalesReason.value = uiState.cancelReasons[index]
        }
    }
    if (showDeliveryPicker.value) {
        // The stored value is the position plus one: 自行寄回 gives 1 and 上门取件 gives 2.
        OptionDialog("退货方式", listOf("自行寄回", "上门取件"), { showDeliveryPicker.value = false }) { index ->
            selectedDeliveryType.value = index + 1
        }
    }
    if (showCancelDialog.value) {
        // Uses the same reason list as after-sales. Picking a reason cancels immediately with its
        // text, with no second confirmation.
        OptionDialog("取消原因", uiState.cancelReasons.map { it.text }, { showCancelDialog.value = false }) { index ->
            viewModel.cancelOrder(uiState.cancelReasons[index].text)
        }
    }
    if (showDeleteDialog.value) {
        // Delete and receive share one confirm dialog; the action runs only on 确定.
        ConfirmActionDialog("确定删除该订单吗？", { showDeleteDialog.value = false }) { viewModel.deleteOrder() }
    }
    if (showReceiveDialog.value) {
        ConfirmActionDialog("确认已收到货物吗？", { showReceiveDialog.value = false }) { viewModel.confirmReceive() }
    }
}

/**
 * Each option row calls onPick with its index and then onDismiss, so callers only need to hide
 * their flag in onDismiss. An empty list shows a placeholder and just the close button.
 */
@Composable
private fun OptionDialog(title: String, options: List<String>, onDismiss: () -> Unit, onPick: (Int) -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column {
                if (options.isEmpty()) Text("暂无可选项", color = NcColors.textSecondary)
                options.forEachIndexed { index, option ->
                    Text(
                        option,
                        modifier = Modifier.fillMaxWidth().clickable { onPick(index); onDismiss() }.padding(vertical = 12.dp),
                        fontSize = 15.sp,
                    )
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("关闭") } },
    )
}

@Composable
private fun ConfirmActionDialog(message: String, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    // 确定 runs onConfirm before onDismiss; both buttons and an outside tap close the dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        text = { Text(message) },
        confirmButton = { TextButton(onClick = { onConfirm(); onDismiss() }) { Text("确定") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}

@Composable
private fun DetailCard(content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Color.White).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        content = content,
    )
}

/**
 * A null or blank value hides the whole line, so missing order fields leave no empty rows. The
 * copy link appears only when onClick is given.
 */
@Composable
private fun DetailLine(label: String, value: String?, onClick: (() -> Unit)? = null) {
    if (value.isNullOrBlank()) return
    Row(modifier = Modifier.fillMaxWidth()) {
        Text(label, fontSize = 13.sp, color = NcColors.textSecondary, modifier = Modifier.weight(1f))
        Text(value, fontSize = 13.sp, color = NcColors.textPrimary)
        if (onClick != null) {
            Text("复制", fontSize = 13.sp, color = NcColors.primary, modifier = Modifier.padding(start = 8.dp).clickable(onClick = onClick))
        }
    }
}

/** 订单详情顶部：状态、最新物流和收货地址；可改地址时显示「修改地址」。 */
@Composable
internal fun AddressCard(
    consignee: OrderDetailGatewayItem,
    logistics: LogisticsProgressGatewayItem?,
    showLogisticsNode: Boolean,
    logisticsContext: String?,
    logisticsTime: String?,
    onLogisticsClick: () -> Unit,
    onSwitchConsigneeClick: () -> Unit,
) {
    DetailCard {
        Text(consignee.statusText.orEmpty(), fontSize = 18.sp, fontWeight = FontWeight.Bold, color = NcColors.textPrimary)
        // The node shows only when showLogisticsNode is set and logistics is non-null, yet its
        // text comes from logisticsContext and logisticsTime, which may be null and then render
        // empty.
        if (showLogisticsNode && logistics != null) {
            Column(modifier = Modifier.fillMaxWidth().clickable(onClick = onLogisticsClick)) {
                Text(logisticsContext.orEmpty(), fontSize = 13.sp, color = NcColors.textPrimary, maxLines = 2)
                Text(logisticsTime.orEmpty(), fontSize = 12.sp, color = NcColors.textSecondary)
            }
        }
        Text("${consignee.consignee.orEmpty()}  ${consignee.phone.orEmpty()}", fontSize = 14.sp, color = NcColors.textPrimary)
        // Area and street address are joined with no separator.
        Text(consignee.areaName.orEmpty() + consignee.address.orEmpty(), fontSize = 13.sp, color = NcColors.textSecondary)
        if (consignee.showModifyConsignee) {
            Text("修改地址", fontSize = 13.sp, color = NcColors.primary, modifier = Modifier.clickable(onClick = onSwitchConsigneeClick))
        }
    }
}

/** 商品卡片：每个商品可查看详情、申请售后、再次购买。 */
@Composable
internal fun ProductCard(
    item: OrderDetailGatewayItem,
    onSelectProduct: (OrderProductGatewayItem) -> Unit,
    onBuyAgain: (OrderProductGatewayItem) -> Unit,
    onNavigateToGoodsDetail: (String, String) -> Unit,
) {
    DetailCard {
        Text(item.storeName.orEmpty(), fontSize = 15.sp, fontWeight = FontWeight.Medium, color = NcColors.textPrimary)
        // Tapping a product row opens goods detail with its productId and skuId.
        item.products.forEach { product ->
            Row(
                modifier = Modifier.fillMaxWidth().clickable { onNavigateToGoodsDetail(product.productId, product.skuId) },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                NcImage(url = product.logo.orEmpty(), modifier = Modifier.size(72.dp).clip(RoundedCornerShape(8.dp)))
                Column(modifier = Modifier.weight(1f).padding(start = 10.dp)) {
                    Text(product.name.orEmpty(), fontSize = 14.sp, color = NcColors.textPrimary, maxLines = 2)
                    Text(product.spec.orEmpty(), fontSize = 12.sp, color = NcColors.textSecondary)
                    Row {
                        Text("¥${product.refPrice.orEmpty()}", fontSize = 14.sp, color = NcColors.error, modifier = Modifier.weight(1f))
                        Text("x${product.quantity ?: "1"}", fontSize = 13.sp, color = NcColors.textSecondary)
                    }
                }
            }
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End)) {
                // A product's own showAfterSale decides when present; only when it is null does
                // the order-level showAfterSales apply.
                if (product.showAfterSale ?: item.showAfterSales) {
                    OutlinedButton(onClick = { onSelectProduct(product) }) { Text("申请售后", fontSize = 12.sp) }
                }
                // This button follows the order-level showBuyAgain, so it appears under every
                // product or under none.
                if (item.showBuyAgain) {
                    OutlinedButton(onClick = { onBuyAgain(product) }) { Text("加购物车", fontSize = 12.sp) }
                }
            }
        }
    }
}

/** 订单详情价格明细。 */
@Composable
internal fun PriceDetailCard(item: OrderDetailGatewayItem) {
    DetailCard {
        // A null amount hides its line through DetailLine; an empty string still shows as a bare
        // prefix, such as "¥".
        DetailLine("商品总额", item.productAmount?.let { "¥$it" })
        DetailLine("运费", item.freight?.let { "¥$it" })
        DetailLine("优惠券", item.couponAmount?.let { "-¥$it" })
        DetailLine("活动优惠", item.promotionAmount?.let { "-¥$it" })
        DetailLine("会员折扣", item.memberDiscount?.let { "-¥$it" })
        DetailLine("交子抵扣", item.pointAmount?.let { "-¥$it" })
        DetailLine("实付款", item.totalAmount?.let { "¥$it" })
    }
}

/** 订单信息：订单号可复制。 */
@Composable
internal fun OrderInfoCard(item: OrderDetailGatewayItem, onCopy: () -> Unit) {
    DetailCard {
        // Only the order number gets a copy link; the other lines pass no click handler.
        DetailLine("订单编号", item.orderNo, onCopy)
        DetailLine("下单时间", item.createTime)
        DetailLine("支付方式", item.payChannelName)
        DetailLine("支付时间", item.payTime)
        DetailLine("发货时间", item.deliverTime)
        DetailLine("收货时间", item.receiptTime)
        DetailLine("买家备注", item.buyerRemark)
    }
}

/** 底部操作栏：按订单的 show* 标志显示各按钮。 */
@Composable
internal fun BottomActionBar(
    modifier: Modifier,
    item: OrderDetailGatewayItem,
    actionLoading: Boolean,
    onCustomerService: () -> Unit,
    onCancel: () -> Unit,
    onPay: () -> Unit,
    onDelete: () -> Unit,
    onReceive: () -> Unit,
    onBuyAgain: () -> Unit,
    onComment: () -> Unit,
    onInvoice: () -> Unit,
) {
    // 联系客服 is always present. The other actions are added only when their show flag is true and
    // keep this order, left to right, in the bar.
    val actions = listOfNotNull(
        ("联系客服" to onCustomerService),
        ("开发票" to onInvoice).takeIf { item.showInvoice },
        ("删除订单" to onDelete).takeIf { item.showDelete },
        ("取消订单" to onCancel).takeIf { item.showCancel },
        ("再次购买" to onBuyAgain).takeIf { item.showBuyAgain },
        ("去评价" to onComment).takeIf { item.showComment },
        ("确认收货" to onReceive).takeIf { item.showReceive },
        ("去支付" to onPay).takeIf { item.showPay },
    )
    // horizontalScroll lets a long row of buttons scroll instead of being squeezed. Every button
    // is disabled while actionLoading is true.
    Row(
        modifier = modifier.fillMaxWidth().background(Color.White).navigationBarsPadding()
            .horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End),
    ) {
        actions.forEach { (label, action) ->
            OutlinedButton(onClick = action, enabled = !actionLoading) { Text(label, fontSize = 13.sp) }
        }
    }
}

/** 售后表单中的选择行：左侧标签，右侧当前值和箭头。 */
@Composable
internal fun PickerRow(label: String, value: String, hasValue: Boolean, onClick: () -> Unit) {
    // hasValue only picks the value color, dark for a chosen value and grey for placeholder text;
    // the whole row is the click target.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, fontSize = 14.sp, color = Color(0xFF333333), modifier = Modifier.weight(1f))
        Text(value, fontSize = 14.sp, color = if (hasValue) Color(0xFF333333) else Color(0xFF909399))
        Text(" ›", fontSize = 14.sp, color = Color(0xFF909399))
    }
}
