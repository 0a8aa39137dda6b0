/*
 * Loads one flight order for a rebooking request, keeps the user's passenger, reason and date
 * choices in a single StateFlow, and checks them before handing them to the shared
 * AirTicketOrderFlowSession. Loading starts from init, and the session receives the order detail
 * only when loading succeeds. Every user action replaces the state through copy. prepareContinue
 * stores the selection in the session and raises canContinue, which stays set until
 * clearNavigateFlag lowers it.
 */
package com.belleria.feature.airTicket

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AirTicketChangeSearchViewModel(
    private val orderId: String,
    private val repository: AirTicketRepository,
    private val flowSession: AirTicketOrderFlowSession
) : ViewModel() {

    private val _uiState = MutableStateFlow(AirTicketChangeSearchUiState())
    val uiState: StateFlow<AirTicketChangeSearchUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    private fun load() {
        viewModelScope.launch {
            // runCatching turns any repository exception into null, so a thrown error and a null
            // result both end in the error state.
            val detail = runCatching { repository.getFlightOrderDetail(orderId) }.getOrNull()
            if (detail == null) {
                // This replaces the whole state, so detail stays null and togglePassenger does
                // nothing afterwards.
                _uiState.value = AirTicketChangeSearchUiState(loading = false, error = "加载订单失败")
                return@launch
            }
            flowSession.setOrderDetail(detail)
            // A single passenger is preselected
            _uiState.value = AirTicketChangeSearchUiState(
                loading = false,
                detail = detail,
                selectedPassengerIds = if (detail.passengers.size == 1) {
                    setOf(detail.passengers.first().passengerId)
                } else {
                    emptySet()
                }
            )
        }
    }

    fun togglePassenger(passengerId: String) {
        val detail = _uiState.value.detail ?: return
        // A mutable copy is used so that the set held by the current state is never changed in
        // place.
        val current = _uiState.value.selectedPassengerIds.toMutableSet()
        if (current.contains(passengerId)) {
            // The only passenger of the order cannot be deselected
            if (detail.passengers.size == 1 && current.size == 1) {
                _uiState.update { it.copy(message = "请选择改签乘机人") }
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

    fun updateDate(date: String) {
        _uiState.update { it.copy(selectedDate = date) }
    }

    fun prepareContinue(): Boolean {
        val reason = _uiState.value.selectedReasonCode
        val selectedPassengers = _uiState.value.selectedPassengerIds.toList()
        // The reason is checked before the passengers, so when both are missing only the reason
        // message appears.
        if (reason.isNullOrBlank()) {
            _uiState.update { it.copy(message = "请选择改签原因") }
            return false
        }
        if (selectedPassengers.isEmpty()) {
            _uiState.update { it.copy(message = "请选择改签乘机人") }
            return false
        }
        flowSession.setChangeSelection(
            selectedPassengers,
            reason,
            _uiState.value.selectedDate
        )
        _uiState.update { it.copy(canContinue = true) }
        return true
    }

    fun clearNavigateFlag() {
        _uiState.update { it.copy(canContinue = false) }
    }

    fun clearMessage() {
        _uiState.update { it.copy(message = null) }
    }
}
