/*
 * Keeps screen state in one StateFlow and fills it from the repository. Each fetch launches in
 * viewModelScope, so it is cancelled when the ViewModel is cleared, and it sets its own loading
 * flag before the suspending call. Summary and poster fetches may run at the same time; update
 * applies each change to the latest state value, so one fetch does not overwrite the other's
 * fields. The nested Factory exists because the constructor needs a repository argument.
 */
package com.belleria.feature.activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ActivityViewModel(
    private val activityRepository: ActivityRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(ActivityUiState())
    val uiState: StateFlow<ActivityUiState> = _uiState.asStateFlow()

    fun fetchInviteSummary() {
        viewModelScope.launch {
            // Resetting error here means starting either fetch hides a failure left by the other.
            _uiState.update { it.copy(isLoading = true, error = null) }
            try {
                val summary = activityRepository.getInviteSummary()
                _uiState.update { it.copy(inviteSummary = summary, isLoading = false) }
            } catch (e: Exception) {
                _uiState.update { it.copy(isLoading = false, error = e.message) }
            }
        }
    }

    fun fetchInvitePoster() {
        viewModelScope.launch {
            _uiState.update { it.copy(isPosterLoading = true, error = null) }
            try {
                val url = activityRepository.getInvitePosterUrl()
                _uiState.update { it.copy(invitePosterUrl = url, isPosterLoading = false) }
            } catch (e: Exception) {
                _uiState.update { it.copy(isPosterLoading = false, error = e.message) }
            }
        }
    }

    class Factory(
        private val activityRepository: ActivityRepository
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ActivityViewModel(activityRepository) as T
        }
    }
}
