/*
 * Turns typed or scanned codes into verification requests and keeps the screen state in one
 * StateFlow. Scanned and submitted values go through StoreVerifyCodec, and a parsed payload
 * supplies both the write-off code shown in the field and an order id held outside the state.
 * Submitting reports the result message as a toast, and a success clears the input and reloads the
 * dashboard.
 */
package com.belleria.feature.order.ui.store

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class StoreVerifyViewModel(
    private val repository: StoreVerifyRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(StoreVerifyUiState())
    val uiState: StateFlow<StoreVerifyUiState> = _uiState.asStateFlow()
    /**
     * Order id from the last parsed payload. It stays empty when the code was typed by hand or
     * could not be parsed.
     */
    private var verifyOrderId: String = ""

    init {
        refreshDashboard()
    }

    /**
     * Any manual edit drops the scanned order id, so it only travels with the code it came from.
     */
    fun onVerifyCodeChange(value: String) {
        verifyOrderId = ""
        _uiState.update { it.copy(verifyCode = value) }
    }

    /**
     * An unparseable scan is kept verbatim with no order id, so the user can still edit or submit
     * it.
     */
    fun onScannedValue(rawValue: String) {
        val payload = StoreVerifyCodec.parseVerifyPayload(rawValue)
        if (payload == null) {
            verifyOrderId = ""
            _uiState.update { it.copy(verifyCode = rawValue) }
            return
        }

        verifyOrderId = payload.orderId
        _uiState.update { it.copy(verifyCode = payload.writeOffCode) }
    }

    /**
     * Fetches stats and recent items concurrently, then publishes both in a single state update.
     */
    fun refreshDashboard() {
        viewModelScope.launch {
            val statsDeferred = async { repository.fetchTodayStats() }
            val recentDeferred = async { repository.fetchRecentVerifications() }
            val stats = statsDeferred.await()
            val recent = recentDeferred.await()

            _uiState.update {
                it.copy(
                    todayWriteOffCount = stats.todayWriteOffCount,
                    todayWriteOffAmount = stats.todayWriteOffAmount,
                    recentItems = recent
                )
            }
        }
    }

    fun submitVerification() {
        // Returns early while an earlier request is still marked as submitting.
        if (_uiState.value.isSubmitting) return

        var normalizedCode = StoreVerifyCodec.normalizeVerifyCode(_uiState.value.verifyCode)
        var orderId = verifyOrderId.trim()
        // A payload typed or pasted into the field overrides both the normalized code and any
        // stored order id.
        val payload = StoreVerifyCodec.parseVerifyPayload(_uiState.value.verifyCode)
        if (payload != null) {
            orderId = payload.orderId
            normalizedCode = payload.writeOffCode
            verifyOrderId = orderId
            _uiState.update { it.copy(verifyCode = normalizedCode) }
        }

        // A blank code shows a prompt toast and sends nothing.
        if (normalizedCode.isBlank()) {
            showToast("请输入核销码")
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isSubmitting = true) }
            // A blank order id is sent as null, so a code-only request carries no order id.
            val result = repository.submitVerification(
                orderId.ifBlank { null },
                normalizedCode,
            )

            if (result.isSuccess) {
                verifyOrderId = ""
                _uiState.update {
                    it.copy(
                        isSubmitting = false,
                        verifyCode = "",
                        toastMessage = result.message,
                    )
                }
                // Reloads counts and recent items so they include the new write-off.
                refreshDashboard()
            } else {
                _uiState.update {
                    it.copy(
                        isSubmitting = false,
                        toastMessage = result.message,
                    )
                }
            }
        }
    }

    /**
     * Clears the pending message. A later toast needs a new non-null value.
     */
    fun consumeToast() {
        _uiState.update { it.copy(toastMessage = null) }
    }

    private fun showToast(message: String) {
        _uiState.update { it.copy(toastMessage = message) }
    }
}
