/*
 * Loads one flight order's detail into a state flow as soon as it is built, and lets the screen
 * cancel that order. Each successful load also stores the detail in the shared flow session. A
 * cancel is attempted only once a detail has loaded, and it reloads the detail when the repository
 * reports success.
 */
package com.belleria.feature.airTicket

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AirTicketOrderDetailViewModel(
    private val orderId: String,
    private val repository: AirTicketRepository,
    private val flowSession: AirTicketOrderFlowSession,
) : ViewModel() {
    private val _uiState = MutableStateFlow(AirTicketOrderDetailUiState())
    val uiState: StateFlow<AirTicketOrderDetailUiState> = _uiState.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // Keeps the old detail and message while reloading, so the screen can still show them.
            _uiState.value = _uiState.value.copy(loading = true, error = null)
            runCatching { repository.getFlightOrderDetail(orderId) }
                .onSuccess { detail ->
                    if (detail == null) {
                        _uiState.value = AirTicketOrderDetailUiState(loading = false, error = "订单不存在")
                    } else {
                        flowSession.setOrderDetail(detail)
                        // Keeps any pending message, so the cancel result outlives the refresh
                        // that cancelOrder starts.
                        _uiState.value = AirTicketOrderDetailUiState(loading = false, detail = detail, message = _uiState.value.message)
                    }
                }
                .onFailure {
                    // A failed load drops the old detail and message.
                    _uiState.value = AirTicketOrderDetailUiState(loading = false, error = "加载详情失败")
                }
        }
    }

    fun cancelOrder() {
        val detail = _uiState.value.detail ?: return
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(submitting = true, message = null)
            // A thrown error counts as a failed cancel, just like a false result.
            val success = runCatching { repository.cancelFlightOrder(detail.orderId) }.getOrDefault(false)
            _uiState.value = _uiState.value.copy(
                submitting = false,
                message = if (success) "取消成功" else "取消失败",
            )
            if (success) refresh()
        }
    }

    fun clearMessage() {
        // Called by the screen once it has shown the message, so the message is not shown again.
        _uiState.update { it.copy(message = null) }
    }
}
