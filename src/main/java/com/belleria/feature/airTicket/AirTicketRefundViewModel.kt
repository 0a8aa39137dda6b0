/*
 * Drives the refund screen for one order. It loads the order detail and fee trials on creation,
 * lets the user choose passengers and a reason, then submits the refund. All state sits in one
 * AirTicketRefundUiState in _uiState. load replaces it whole, and every other action copies it
 * with changed fields. The screen reads it through uiState, and any message stays until
 * clearMessage runs.
 */
package com.belleria.feature.airTicket

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AirTicketRefundViewModel(
    private val orderId: String,
    private val repository: AirTicketRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(AirTicketRefundUiState())
    val uiState: StateFlow<AirTicketRefundUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            // Any exception from the detail call becomes null. That is treated the same as a
            // missing detail and produces the error state.
            val detail = runCatching { repository.getFlightOrderDetail(orderId) }.getOrNull()
            // A failed fee trial does not block the screen; it only leaves feeTrials empty. If two
            // entries share a passengerId, associate keeps the later fee.
            val fees = runCatching { repository.getFeeTrial(orderId, "REFUND") }.getOrDefault(emptyList())
            if (detail == null) {
                _uiState.value = AirTicketRefundUiState(loading = false, error = "加载退票信息失败")
                return@launch
            }
            // A single-passenger order preselects that passenger, so passengers [P1] gives {P1}.
            // With two or more passengers, nothing is preselected.
            _uiState.value = AirTicketRefundUiState(
                loading = false,
                detail = detail,
                selectedPassengerIds = if (detail.passengers.size == 1) setOf(detail.passengers.first().passengerId) else emptySet(),
                feeTrials = fees.associate { it.passengerId to it.fee },
            )
        }
    }

    fun togglePassenger(passengerId: String) {
        val detail = _uiState.value.detail ?: return
        val current = _uiState.value.selectedPassengerIds.toMutableSet()
        if (passengerId in current) {
            // Only the sole passenger of a one-passenger order is kept from being deselected. With
            // several passengers the set can become empty, which submit then rejects.
            if (detail.passengers.size == 1 && current.size == 1) {
                _uiState.update { it.copy(message = "请至少选择一名乘机人") }
                return
            }
            current.remove(passengerId)
        } else {
            current.add(passengerId)
        }
        _uiState.update { it.copy(selectedPassengerIds = current) }
    }

    fun selectReason(reasonCode: String) {
        _uiState.update { it.copy(selectedReasonCode = reasonCode) }
    }

    /**
     * Validation runs before any coroutine starts and checks the reason first. With neither a
     * reason nor a passenger chosen, only the reason message shows.
     */
    fun submit() {
        val reason = _uiState.value.selectedReasonCode
        val ids = _uiState.value.selectedPassengerIds.toList()
        if (reason.isNullOrBlank()) {
            _uiState.update { it.copy(message = "请选择退票原因") }
            return
        }
        if (ids.isEmpty()) {
            _uiState.update { it.copy(message = "请选择退票乘机人") }
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(submitting = true, message = null) }
            // A thrown exception and a false result both count as failure, and submitSuccess
            // mirrors ok.
            val ok = runCatching {
                repository.submitRefund(
                    AirTicketSubmitRefundRequest(
                        orderId = orderId,
                        passengerIds = ids,
                        refundReason = reason,
                    ),
                )
            }.getOrDefault(false)
            _uiState.update {
                it.copy(
                    submitting = false,
                    message = if (ok) "退票申请提交成功，请耐心等待结果" else "退票申请提交失败",
                    submitSuccess = ok,
                )
            }
        }
    }

    fun clearMessage() {
        _uiState.update { it.copy(message = null) }
    }
}
