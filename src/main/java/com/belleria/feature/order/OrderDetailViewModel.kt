/*
 * Holds an order detail screen's state in a StateFlow that the UI observes. Construction triggers
 * load(), which fetches the detail and the cancel reasons. cancelOrder and updateConsignee need a
 * loaded detail, set actionLoading while their request runs, and reload on success. Every change
 * replaces the state with a copy inside viewModelScope.
 */
package com.belleria.feature.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class OrderDetailViewModel(
    private val orderNo: String,
    private val repository: OrderDetailRepository,
) : ViewModel() {
    /**
     * Starts with loading true so the first frame shows progress before the init load finishes.
     */
    private val _uiState = MutableStateFlow(OrderDetailUiState(orderNo = orderNo, loading = true))
    val uiState: StateFlow<OrderDetailUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(loading = true, error = null)
            val detail = repository.getOrderDetail(orderNo)
            // Cancel reasons are fetched even when the detail is null, but they are only stored on
            // success.
            val cancelReasons = repository.getCancelReasons()
            _uiState.value = if (detail != null) {
                _uiState.value.copy(loading = false, detail = detail, error = null, cancelReasons = cancelReasons)
            } else {
                // Keeps the previous detail and cancel reasons, so a failed reload still shows the
                // older data.
                _uiState.value.copy(loading = false, error = "订单详情获取失败")
            }
        }
    }

    fun cancelOrder(reason: String) {
        val detail = _uiState.value.detail ?: return
        // Maps the chosen text back to its reason id; a text that is not in the list falls back to
        // type 0.
        val cancelReason = _uiState.value.cancelReasons.find { it.text == reason }
        val returnReasonType = cancelReason?.id ?: 0
        
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(actionLoading = true, error = null, actionMessage = null)
            // Orders with outer status 11 are cancelled through the after-sales flow
            val isPrepaid = detail.outerStatus == 11
            val success = if (isPrepaid) {
                repository.cancelOrderWithAfterSales(detail.orderId, returnReasonType)
            } else {
                // The regular path sends the reason text, not its id.
                repository.cancelOrder(detail.orderId, reason)
            }
            _uiState.value = if (success) {
                _uiState.value.copy(actionLoading = false, actionMessage = "订单已取消")
            } else {
                _uiState.value.copy(actionLoading = false, error = "取消订单失败")
            }
            // Reloading leaves actionMessage in place, because load() only resets loading and
            // error.
            if (success) {
                load()
            }
        }
    }

    fun updateConsignee(consignee: String, phone: String, address: String) {
        val detail = _uiState.value.detail ?: return
        // Without a consigneeId the edit is silently ignored, since the payload needs it.
        val consigneeId = detail.consigneeId ?: return
        
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(actionLoading = true, error = null, actionMessage = null)
            val payload = UpdateConsigneePayload(
                orderId = detail.orderId,
                consigneeId = consigneeId,
                consignee = consignee,
                phone = phone,
                address = address,
            )
            val success = repository.updateConsignee(payload)
            _uiState.value = if (success) {
                _uiState.value.copy(actionLoading = false, actionMessage = "地址修改成功")
            } else {
                _uiState.value.copy(actionLoading = false, error = "地址修改失败")
            }
            if (success) {
                load()
            }
        }
    }
}
