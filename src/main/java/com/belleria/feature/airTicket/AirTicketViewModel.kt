/*
 * Keeps flight search state for observers: fetchFlights records the query and loading flag, asks
 * the repository on viewModelScope, then stores either the flights or the error message; Factory
 * supplies the repository.
 */
package com.belleria.feature.airTicket

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AirTicketViewModel(
    private val airTicketRepository: AirTicketRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(AirTicketUiState())
    val uiState: StateFlow<AirTicketUiState> = _uiState.asStateFlow()

    fun fetchFlights(depCity: String, arrCity: String, date: String) {
        viewModelScope.launch {
            // Error is cleared first so a retry shows no stale message; flights from the last
            // search stay until they are replaced.
            _uiState.update { it.copy(isLoading = true, error = null, depCity = depCity, arrCity = arrCity, queryDate = date) }
            try {
                val flights = airTicketRepository.getFlights(depCity, arrCity, date)
                _uiState.update { it.copy(isLoading = false, flights = flights) }
            } catch (e: Exception) {
                // On failure the old flights remain, and error holds e.message, which can be null.
                _uiState.update { it.copy(isLoading = false, error = e.message) }
            }
        }
    }

    class Factory(
        private val airTicketRepository: AirTicketRepository,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Any requested class gets an AirTicketViewModel, hence the unchecked cast.
            return AirTicketViewModel(airTicketRepository) as T
        }
    }
}
