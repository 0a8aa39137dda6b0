/*
 * Searches for replacement flights for the order and date held in the shared flow session, and
 * publishes the results as one immutable UI state. The constructor starts the first load.
 * updateDate writes the new date into the session and then reloads. selectFlight records the
 * choice in both the session and the state. Each load cancels the one before it, so only the
 * latest search can write state.
 */
package com.belleria.feature.airTicket

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AirTicketChangeFlightListViewModel(
    private val repository: AirTicketRepository,
    private val flowSession: AirTicketOrderFlowSession
) : ViewModel() {
    private val _uiState = MutableStateFlow(AirTicketChangeFlightListUiState())
    val uiState: StateFlow<AirTicketChangeFlightListUiState> = _uiState.asStateFlow()
    /**
     * Holds the running search so that load can cancel it; otherwise an older, slower search could
     * overwrite results for a newer date.
     */
    private var loadJob: Job? = null

    init {
        load()
    }

    fun load() {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val snapshot = flowSession.currentSnapshot()
            val detail = snapshot.orderDetail
            val selectedDate = snapshot.selectedDate
            // A missing detail or a blank date ends the load with an error state, and no search is
            // made.
            if (detail == null || selectedDate.isNullOrBlank()) {
                _uiState.value = AirTicketChangeFlightListUiState(loading = false, error = "缺少改签参数")
                return@launch
            }
            // A failed search shows its own error; an empty result shows the no-flights error.
            val result = runCatching {
                repository.searchChangeFlights(
                    AirTicketChangeFlightQuery(
                        ori = detail.departureCity ?: detail.departureCityName,
                        des = detail.arrivalCity ?: detail.arrivalCityName,
                        carrier = detail.airlineCode,
                        departureDate = selectedDate,
                        orderId = detail.orderId,
                        whetherChange = true
                    )
                )
            }
            // runCatching also catches cancellation, so it is rethrown here; otherwise a
            // superseded load would publish an error state.
            result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
            val flights = result.getOrDefault(emptyList())
            // This replaces the whole state, so any earlier selectedFlight is cleared on each
            // load.
            _uiState.value = AirTicketChangeFlightListUiState(
                loading = false,
                detail = detail,
                selectedPassengerIds = snapshot.selectedPassengerIds,
                selectedReasonCode = snapshot.selectedReasonCode,
                selectedDate = selectedDate,
                flights = flights,
                error = result.exceptionOrNull()?.let { it.message ?: "加载改签航班失败" }
                    ?: if (flights.isEmpty()) "暂无可改签航班" else null
            )
        }
    }

    fun selectFlight(flight: AirTicketChangeFlight) {
        flowSession.setSelectedFlight(flight.flightNo, flight, null)
        _uiState.update { it.copy(selectedFlight = flight) }
    }

    fun updateDate(date: String) {
        val snapshot = flowSession.currentSnapshot()
        // The reason comes from the session, falling back to the UI state; if neither has one, the
        // date is not stored and nothing reloads.
        val reason = snapshot.selectedReasonCode ?: _uiState.value.selectedReasonCode ?: return
        // Session passenger IDs win unless that set is empty.
        val passengerIds = snapshot.selectedPassengerIds.ifEmpty { _uiState.value.selectedPassengerIds }
        flowSession.setChangeSelection(passengerIds, reason, date)
        load()
    }
}
