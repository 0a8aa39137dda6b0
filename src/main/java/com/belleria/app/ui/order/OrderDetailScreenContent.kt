/*
 * Renders the order detail screen from a UI state and a fetched order. It shows a centred spinner,
 * a centred error message, or a scrolling list of order cards with an action bar pinned over its
 * bottom. The caller owns every piece of mutable state. The after-sales selections are handed
 * straight to AfterSalesItemContent. The bottom bar's callbacks only flip dialog flags, preselect
 * a cancel reason, call into the view model or invoke navigation lambdas; this code draws no
 * dialog itself.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp

import com.belleria.app.repo.CancelReasonOption
import com.belleria.app.repo.OrderProductItem
import com.belleria.app.repo.UploadFileResult
import com.belleria.core.network.gateway.OrderDetailGatewayItem
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens

/**
 * The view model is nullable, so every action routed through it with a safe call does nothing when
 * it is null, while the navigation lambdas are always invoked directly.
 */
@Composable
internal fun OrderDetailScreenContent(
    innerPadding: PaddingValues,
    uiState: OrderDetailUiState,
    item: OrderDetailGatewayItem?,
    viewModel: OrderDetailViewModel?,
    clipboard: ClipboardManager,
    selectedAfterSaleCount: SnapshotStateMap<String, Int>,
    proofFiles: MutableState<List<UploadFileResult>>,
    afterSalesStep: MutableState<Int>,
    selectedAfterSalesType: MutableState<Int?>,
    selectedAfterSalesReason: MutableState<CancelReasonOption?>,
    problemDesc: MutableState<String>,
    selectedDeliveryType: MutableState<Int?>,
    showAfterSalesPopup: MutableState<Boolean>,
    selectedCancelReason: MutableState<String?>,
    showCancelDialog: MutableState<Boolean>,
    showDeleteDialog: MutableState<Boolean>,
    showReceiveDialog: MutableState<Boolean>,
    onNavigateToTrack: (String) -> Unit,
    onNavigateToGoodsDetail: (String, String) -> Unit,
    onNavigateToPay: (OrderDetailGatewayItem) -> Unit,
    onNavigateToComment: () -> Unit,
    onNavigateToInvoiceDetail: (Long, String, String) -> Unit,
    onNavigateToApplyInvoice: (String) -> Unit,
    onNavigateToAddressSelect: (String, String) -> Unit,
) {
    // The outer Box fills the space left after the scaffold padding and is the stacking parent, so
    // the action bar drawn after the list lands on top of it at the bottom centre.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding),
        contentAlignment = Alignment.TopStart,
    ) {
        // Branch order sets priority: loading wins even when an error or item is present, and an
        // error wins over an item. When none holds (not loading, no error, null item), the Box
        // stays empty.
        when {
            uiState.loading -> {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = SocialDesignTokens.PRIMARY600)
                }
            }
            uiState.error != null -> {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(uiState.error, color = NcColors.error)
                }
            }
            item != null -> {
                // The 166dp bottom content padding leaves room below the last card, so it can
                // scroll up clear of the action bar overlaid at the bottom of the Box. spacedBy
                // puts 8dp between the four cards.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 10.dp),
                    contentPadding = PaddingValues(top = 10.dp, bottom = 166.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Each card is a separate list item, in fixed order: order summary,
                    // after-sales, price breakdown, order info.
                    item { OrderDetailItemContent(item = item, uiState = uiState, onNavigateToTrack = onNavigateToTrack, onNavigateToAddressSelect = onNavigateToAddressSelect) }
                    item {
                        // Receives every after-sales state holder, so edits made there, such as
                        // per-key counts in the snapshot map or the current step, persist outside
                        // this list item and are visible to the caller.
                        AfterSalesItemContent(
                            item = item,
                            viewModel = viewModel,
                            onNavigateToGoodsDetail = onNavigateToGoodsDetail,
                            selectedAfterSaleCount = selectedAfterSaleCount,
                            proofFiles = proofFiles,
                            afterSalesStep = afterSalesStep,
                            selectedAfterSalesType = selectedAfterSalesType,
                            selectedAfterSalesReason = selectedAfterSalesReason,
                            problemDesc = problemDesc,
                            selectedDeliveryType = selectedDeliveryType,
                            showAfterSalesPopup = showAfterSalesPopup,
                        )
                    }
                    item { PriceDetailItemContent(item = item) }
                    // Only the order info card is given the clipboard manager.
                    item { OrderInfoItemContent(item = item, clipboard = clipboard) }
                }

                // onCancel asks the view model to load reasons, then preselects the text of the
                // first reason already in this composition's uiState (null if that list is empty)
                // and shows the dialog. onBuyAgain maps every product to an OrderProductItem,
                // turning null text fields into empty strings, a null quantity into "1" and a null
                // delivery type into 1. onInvoice parses invoiceId to a Long. For example, "123"
                // opens invoice details for 123 with the store name and logo, while null, "abc" or
                // "0" all give 0 and open the apply page for orderId.
                BottomActionBar(
                    modifier = Modifier.align(Alignment.BottomCenter),
                    item = item,
                    actionLoading = uiState.actionLoading,
                    onCustomerService = { viewModel?.openCustomerService() },
                    onCancel = {
                        viewModel?.loadCancelReasons()
                        val firstReason = uiState.cancelReasons.firstOrNull()
                        selectedCancelReason.value = firstReason?.text
                        showCancelDialog.value = true
                    },
                    onPay = {
                        // 支付
                        onNavigateToPay(item)
                    },
                    onDelete = { showDeleteDialog.value = true },
                    onReceive = {
                        // 确认收货
                        showReceiveDialog.value = true
                    },
                    onBuyAgain = {
                        viewModel?.buyAgain(
                            item.products.map { p ->
                                OrderProductItem(
                                    productId = p.productId,
                                    skuId = p.skuId,
                                    skuPic = p.logo ?: "",
                                    productName = p.name ?: "",
                                    category = p.category ?: "",
                                    spec = p.spec ?: "",
                                    quantity = p.quantity ?: "1",
                                    price = p.refPrice ?: "",
                                    deliveryType = p.deliveryType ?: 1,
                                    priceType = p.priceType,
                                )
                            },
                        )
                    },
                    onComment = onNavigateToComment,
                    onInvoice = {
                        // 如果已有开票记录，去开票详情页；否则去申请开票页
                        val invoiceId = item.invoiceId?.toLongOrNull() ?: 0L
                        if (invoiceId != 0L) {
                            // 已开票，去开票详情页
                            onNavigateToInvoiceDetail(
                                invoiceId,
                                item.storeName ?: "",
                                item.storeLogo ?: "",
                            )
                        } else {
                            // 未开票，去申请开票页
                            onNavigateToApplyInvoice(item.orderId)
                        }
                    },
                )
            }
        }
    }
}
