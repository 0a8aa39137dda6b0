/*
 * Holds the wallet hub screen state and reloads it from the repository: each refresh sets loading,
 * fetches the summary and the unused coupon count in parallel, then writes both and clears loading
 * in one update.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class WalletHubViewModel(
    private val repository: ProfileRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(WalletHubUiState())
    val uiState: StateFlow<WalletHubUiState> = _uiState.asStateFlow()

    fun onAppear() {
        refresh()
    }

    fun refresh() {
        // Skips a refresh while one is running, so repeated onAppear calls do not start
        // overlapping loads.
        if (_uiState.value.loading) return
        viewModelScope.launch {
            _uiState.update { it.copy(loading = true) }
            val summaryDeferred = async { repository.getWalletHubSummary(true) }
            val couponCountDeferred = async {
                // A failed coupon count falls back to 0, so the accounts still get shown.
                runCatching { repository.getCouponUnusedCount() }.getOrDefault(0)
            }
            val summary = summaryDeferred.await()
            val couponCount = couponCountDeferred.await()
            _uiState.update {
                it.copy(
                    loading = false,
                    accounts = summary?.accounts.orEmpty(),
                    couponUnusedCount = couponCount
                )
            }
        }
    }
}
