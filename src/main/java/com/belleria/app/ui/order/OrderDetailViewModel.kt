/*
 * Loads one order, identified by the fixed orderNo, into a single StateFlow of OrderDetailUiState
 * and runs user actions against it: cancel, delete, confirm receipt, after-sale requests, buy
 * again and the customer-service link. Almost every action first reads the loaded item from state
 * and silently returns if it is null, so these actions do nothing until fetchDetail has succeeded
 * once. Each action runs in viewModelScope and turns a thrown exception into false, an empty list
 * or a default result through runCatching. Results reach the UI as toastMessage,
 * customerServiceUrl or afterSaleReturnId, which stay set until the matching clear method resets
 * them.
 */
package com.belleria.app.ui.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.AppGraph
import com.belleria.app.order.LocalCartSession
import com.belleria.app.repo.OrderProductItem
import com.belleria.app.repo.OrderRepository
import com.belleria.app.repo.UploadFileResult
import com.belleria.core.network.gateway.AfterSaleSubmitAddressGatewayPayload
import com.belleria.core.network.gateway.AfterSaleSubmitGatewayPayload
import com.belleria.core.network.gateway.AfterSaleSubmitGoodsGatewayItem
import com.belleria.core.network.gateway.AfterSaleSubmitProofFileGatewayItem
import com.belleria.core.network.gateway.AfterSaleSubmitResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class OrderDetailViewModel(
    private val orderNo: String,
    private val repository: OrderRepository,
    private val localCartSession: LocalCartSession,
) : ViewModel() {
    /**
     * Every write is a read-copy-write of the current value, so fields not named in a copy keep
     * whatever an earlier action left there.
     */
    private val _uiState = MutableStateFlow(OrderDetailUiState())
    val uiState: StateFlow<OrderDetailUiState> = _uiState.asStateFlow()

    /**
     * Loading starts on construction, so observers first see the default state and then loading =
     * true.
     */
    init {
        fetchDetail()
    }

    /**
     * Until this runs the last message stays in state, and loadAfterSaleProducts keeps it when it
     * finds products.
     */
    fun clearToast() {
        _uiState.value = _uiState.value.copy(toastMessage = null)
    }

    fun clearCustomerServiceUrl() {
        _uiState.value = _uiState.value.copy(customerServiceUrl = null)
    }

    fun clearAfterSaleReturnId() {
        _uiState.value = _uiState.value.copy(afterSaleReturnId = null)
    }

    /**
     * Each successful load empties afterSaleProducts, so after a reload submitAfterSale returns
     * early until loadAfterSaleProducts runs again.
     */
    fun fetchDetail() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(loading = true, error = null)
            val detail = repository.getOrderDetail(orderNo)
            // On failure the previously loaded item is kept, so later actions still act on that
            // older order data while error is shown.
            if (detail == null) {
                _uiState.value = _uiState.value.copy(
                    loading = false,
                    logistics = null,
                    hasLogisticsNode = false,
                    logisticsContext = null,
                    logisticsTime = null,
                    error = "订单加载失败",
                )
                return@launch
            }

            // 物流进度只在状态 13 / 100 时查询
            val logisticsProgress = if (detail.outerStatus == 13 || detail.outerStatus == 100) {
                // Looked up by the order's orderId from the detail rather than by orderNo.
                repository.getOrderLogisticsProgress(detail.orderId)
            } else {
                null
            }

            // Runs on every successful load, before the new detail is published to uiState.
            AppGraph.orderCheckoutSession.syncAiChatAwaitingPayFromOrderDetail(detail)

            // error needs no reset here because the start of this coroutine already cleared it;
            // for statuses other than 13 and 100 all logistics fields become null and
            // hasLogisticsNode false.
            _uiState.value = _uiState.value.copy(
                item = detail,
                logistics = logisticsProgress,
                hasLogisticsNode = logisticsProgress?.latestNode != null,
                logisticsContext = logisticsProgress?.context,
                logisticsTime = logisticsProgress?.ftime,
                afterSaleProducts = emptyList(),
                loading = false,
            )
        }
    }

    fun loadCancelReasons() {
        viewModelScope.launch {
            // A failed request and an empty answer look the same, and cancelOrder then falls back
            // to reason id 0.
            val reasons = runCatching { repository.getCancelReasons() }.getOrDefault(emptyList())
            _uiState.value = _uiState.value.copy(cancelReasons = reasons)
        }
    }

    fun openCustomerService() {
        val detail = _uiState.value.item ?: return
        viewModelScope.launch {
            // A thrown exception, a null link and a blank link all end in the same busy toast.
            val link = runCatching { repository.getOrderCustomerServiceUrl(detail) }.getOrNull()
            if (!link.isNullOrBlank()) {
                _uiState.value = _uiState.value.copy(customerServiceUrl = link)
            } else {
                _uiState.value = _uiState.value.copy(toastMessage = "客服繁忙，请稍后重试")
            }
        }
    }

    fun cancelOrder(reason: String) {
        val detail = _uiState.value.item ?: return
        // The reason is matched by exact text; if the reasons were never loaded or none matches,
        // reasonId is 0, and only the status-11 path uses it.
        val targetReason = _uiState.value.cancelReasons.firstOrNull { it.text == reason }
        val reasonId = targetReason?.id ?: 0
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(actionLoading = true, error = null)
            val ok = runCatching {
                // Status 11 sends the reason id, while every other status sends the reason text as
                // given.
                if (detail.outerStatus == 11) {
                    repository.cancelOrderWithAfterSales(detail.orderId, reasonId)
                } else {
                    repository.cancelOrder(detail.orderId, reason)
                }
            }.getOrDefault(false)
            _uiState.value = _uiState.value.copy(
                actionLoading = false,
                toastMessage = if (ok) "取消成功" else "取消失败",
            )
            // fetchDetail starts its own coroutine, so actionLoading is already false before the
            // reload sets loading.
            if (ok) fetchDetail()
        }
    }

    fun loadAfterSaleProducts(orderProductId: String?) {
        val detail = _uiState.value.item ?: return
        // Without a storeId nothing is requested and no toast is shown.
        val storeId = detail.storeId ?: return
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(afterSaleLoading = true)
            val products = runCatching {
                repository.getAfterSaleOrderProducts(
                    orderId = detail.orderId,
                    shopId = storeId,
                    afterSalesType = 3,
                    orderProductId = orderProductId.orEmpty(),
                )
            }.getOrDefault(emptyList())
            _uiState.value = _uiState.value.copy(
                afterSaleProducts = products,
                afterSaleLoading = false,
                // The repository turns a failed request into an empty list, so an empty list is reported.
                toastMessage = if (products.isEmpty()) "售后商品加载失败" else _uiState.value.toastMessage,
            )
        }
    }

    fun submitAfterSale(
        selectedType: Int,
        reasonId: Int,
        problemDesc: String,
        deliveryType: Int?,
        selectedCounts: Map<String, Int>,
        proofFiles: List<UploadFileResult>,
    ) {
        val detail = _uiState.value.item ?: return
        val products = _uiState.value.afterSaleProducts
        if (products.isEmpty()) return
        // Counts are looked up by orderRecordId; missing or non-positive counts drop the product.
        // For products A, B and C with counts {A=2, B=0}, only A with 2 is sent.
        val goods = products.mapNotNull { item ->
            val count = selectedCounts[item.orderRecordId] ?: 0
            if (count > 0) {
                AfterSaleSubmitGoodsGatewayItem(item.orderRecordId, item.productId, count)
            } else {
                null
            }
        }
        if (goods.isEmpty()) {
            _uiState.value = _uiState.value.copy(toastMessage = "请选择退货数量")
            return
        }

        // Type 1 maps to after-sale type 5 with delivery type 3 and blank sender fields; any other
        // type maps to 2 and uses the caller's deliveryType and the order's consignee data.
        val applyKind = if (selectedType == 1) 5 else 2
        val orderId = detail.orderId
        // A blank description is sent as null rather than as an empty string.
        val desc = problemDesc.takeIf { it.isNotBlank() }

        val address = if (selectedType == 1) {
            AfterSaleSubmitAddressGatewayPayload(
                deliveryType = 3,
                sendId = null,
                sendAddress = "",
                sendUserName = "",
                sendUserTel = "",
                sendProvince = null,
                sendCity = null,
                sendArea = null,
            )
        } else {
            AfterSaleSubmitAddressGatewayPayload(
                deliveryType = deliveryType,
                sendId = detail.consigneeId,
                sendAddress = (detail.areaName ?: "") + (detail.address ?: ""),
                sendUserName = detail.consignee ?: "",
                sendUserTel = detail.phone ?: "",
                sendProvince = null,
                sendCity = null,
                sendArea = null,
            )
        }

        // An empty proof list is passed through as it is.
        val proofs = proofFiles.map { AfterSaleSubmitProofFileGatewayItem(it.fileName, it.filePath) }

        val payload = AfterSaleSubmitGatewayPayload(
            orderId = orderId,
            afterSaleType = applyKind,
            returnReasonType = reasonId,
            problemDesc = desc,
            returnGoodsAddress = address,
            proofFileList = proofs,
            returnGoodsList = goods,
        )

        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(actionLoading = true)
            // A thrown exception is reported like a failed result carrying the generic message.
            val result = runCatching { repository.submitAfterSale(payload) }
                .getOrElse { AfterSaleSubmitResult(errorMessage = "申请失败") }

            val message = if (result.isSuccess) {
                "申请成功"
            } else {
                result.errorMessage ?: "申请失败"
            }

            // afterSaleReturnId always takes the result's returnId, success or not, replacing any
            // earlier value.
            _uiState.value = _uiState.value.copy(
                actionLoading = false,
                toastMessage = message,
                afterSaleReturnId = result.returnId,
            )
        }
    }

    fun deleteOrder() {
        val detail = _uiState.value.item ?: return
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(actionLoading = true, error = null)
            val ok = runCatching { repository.deleteOrder(detail.orderId) }.getOrDefault(false)
            _uiState.value = _uiState.value.copy(
                actionLoading = false,
                toastMessage = if (ok) "删除成功" else "删除失败",
            )
            // If the reload then returns no detail, error is set while the deleted order's item
            // stays in state.
            if (ok) fetchDetail()
        }
    }

    fun confirmReceive() {
        val detail = _uiState.value.item ?: return
        // A missing batch number is sent as 1.
        val batchNo = detail.receiveBatchNo ?: 1
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(actionLoading = true, error = null)
            val ok = runCatching { repository.confirmReceive(detail.orderId, batchNo) }.getOrDefault(false)
            _uiState.value = _uiState.value.copy(
                actionLoading = false,
                toastMessage = if (ok) "确认收货成功" else "确认收货失败",
            )
            if (ok) fetchDetail()
        }
    }

    /**
     * The repository call does not need a loaded order, but the local cart draft is only written
     * when the call succeeds and an item is loaded; no reload follows.
     */
    fun buyAgain(products: List<OrderProductItem>) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(actionLoading = true, error = null)
            val ok = runCatching { repository.buyAgain(products) }.getOrDefault(false)
            if (ok) {
                _uiState.value.item?.let { order ->
                    localCartSession.upsertDraft(
                        buildOrderDraftFromOrderProducts(
                            detail = order,
                            products = products,
                        ),
                    )
                }
            }
            _uiState.value = _uiState.value.copy(
                actionLoading = false,
                toastMessage = if (ok) "加购物车成功" else "加购物车失败",
            )
        }
    }
}
