/*
 * Keeps passenger-list screen state in one StateFlow: loadPassengers fills it from the repository,
 * and deletePassenger removes a passenger, reloads on success and reports the outcome through a
 * callback.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PassengerViewModel(private val repository: PassengerRepository) : ViewModel() {

    private val _uiState = MutableStateFlow(PassengerUiState())
    val uiState: StateFlow<PassengerUiState> = _uiState.asStateFlow()

    fun loadPassengers() {
        viewModelScope.launch {
            // Sets loading and clears any earlier error before the repository call, so a retry
            // stops showing the old message.
            _uiState.value = _uiState.value.copy(loading = true, error = null)
            runCatching { repository.getPassengers() }
                .onSuccess { passengers -> _uiState.value = _uiState.value.copy(loading = false, passengers = passengers) }
                .onFailure { error -> _uiState.value = _uiState.value.copy(loading = false, error = error.message) }
        }
    }

    fun deletePassenger(id: Long, onResult: (Boolean) -> Unit) {
        viewModelScope.launch {
            // A thrown exception is treated the same as a false result.
            val success = runCatching { repository.deletePassenger(id) }.getOrElse { false }
            if (success) {
                // This starts its own coroutine, so onResult below runs before the reloaded list
                // arrives.
                loadPassengers()
            }
            onResult(success)
        }
    }

    class Factory(private val repository: PassengerRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored; every request gets a PassengerViewModel.
            return PassengerViewModel(repository) as T
        }
    }
}
