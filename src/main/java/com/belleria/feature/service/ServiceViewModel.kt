/*
 * Loads banners from ServiceRepository inside viewModelScope and exposes the result as a read-only
 * StateFlow of ServiceUiState. A fetch marks loading and clears the old error. It then either
 * stores the banners or keeps the previous banners and records the exception message. Factory
 * builds the ViewModel with an injected repository.
 */
package com.belleria.feature.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ServiceViewModel(
    private val serviceRepository: ServiceRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(ServiceUiState())
    val uiState: StateFlow<ServiceUiState> = _uiState.asStateFlow()

    fun fetchBanners() {
        // Each call starts a new coroutine and earlier ones are not cancelled, so with overlapping
        // calls the last update applied wins.
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            try {
                val banners = serviceRepository.getBanners()
                _uiState.update { it.copy(banners = banners, isLoading = false) }
            } catch (e: Exception) {
                // The error is null if the exception has no message.
                _uiState.update { it.copy(isLoading = false, error = e.message) }
            }
        }
    }

    class Factory(
        private val serviceRepository: ServiceRepository,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored, so this always returns a ServiceViewModel.
            return ServiceViewModel(serviceRepository) as T
        }
    }
}
