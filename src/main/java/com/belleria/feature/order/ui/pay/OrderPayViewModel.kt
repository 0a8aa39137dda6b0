/*
 * Drives an order payment screen by holding one OrderPayUiState in a StateFlow that is replaced by
 * copy on every change. On creation it shows the amount, starts an expiry countdown and loads pay
 * types from the repository. The user picks a type with selectPayType, and submitPay sends it and
 * stores the result for the UI to launch. After launching, the UI calls markPaymentLaunchHandled,
 * so a later onAppResumed raises a completion hint that dismissPayCompletionPrompt clears.
 */
package com.belleria.feature.order.ui.pay

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.feature.order.OrderPayRepository
import com.belleria.feature.order.OrderPayType
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class OrderPayViewModel(
    private val payScene: String,
    private val orderNo: String,
    private val orderIds: List<String>,
    private val repository: OrderPayRepository,
    private val amount: String,
    private val orderAutoCanceledAt: String?,
    private val beforePayment: Map<String, Any?>?,
    private val paymentMetadata: Map<String, String>,
) : ViewModel() {

    /**
     * Starts in the loading state so the screen shows progress before the pay-type request
     * finishes.
     */
    private val _uiState = MutableStateFlow(OrderPayUiState(isLoading = true))
    val uiState: StateFlow<OrderPayUiState> = _uiState.asStateFlow()

    init {
        _uiState.value = _uiState.value.copy(payAmountText = amount)
        startCountdown()
        loadPayTypes()
    }

    /**
     * Called once from init; each call resets the error and shows loading until the repository
     * answers.
     */
    private fun loadPayTypes() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            val result = runCatching {
                repository.getPayTypes(payScene, orderNo, beforePayment)
            }
            // A thrown exception and an empty list both end up as an empty list, and an empty list
            // sets the load error.
            val list = result.getOrNull().orEmpty()
            val current = _uiState.value.selectedPayType
            // A previous selection survives only if the new list has an entry with the same
            // payType and payChannel; otherwise it becomes null.
            val matchedCurrent = current?.takeIf { selected ->
                list.any { it.payType == selected.payType && it.payChannel == selected.payChannel }
            }
            _uiState.value = _uiState.value.copy(
                isLoading = false,
                payTypes = list,
                selectedPayType = matchedCurrent,
                error = if (list.isEmpty()) "加载支付方式失败" else null,
            )
        }
    }

    fun selectPayType(payType: OrderPayType) {
        _uiState.value = _uiState.value.copy(selectedPayType = payType, error = null)
    }

    fun submitPay() {
        viewModelScope.launch {
            val selected = _uiState.value.selectedPayType
            // Missing selection is checked before expiry, and both checks return before isLoading
            // is set, so a rejected tap never shows progress.
            if (selected == null) {
                _uiState.value = _uiState.value.copy(error = "请选择支付方式")
                return@launch
            }
            if (_uiState.value.expired) {
                _uiState.value = _uiState.value.copy(error = "该订单已过期")
                return@launch
            }
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            runCatching {
                repository.submitPay(payScene, orderIds, selected, paymentMetadata)
            }.onSuccess { result ->
                if (result == null) {
                    _uiState.value = _uiState.value.copy(isLoading = false, error = "发起支付失败")
                } else {
                    // Clears the launch and resume flags so the UI treats this result as a new
                    // payment still to be launched.
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        payType = selected,
                        paySuccessResult = result,
                        paymentLaunchHandled = false,
                        awaitingPaymentResult = false,
                        showPayCompleteHintAfterResume = false,
                    )
                }
            }.onFailure { throwable ->
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = throwable.message?.trim().orEmpty().ifBlank { "发起支付失败" },
                )
            }
        }
    }

    /**
     * The UI calls this after it starts the payment; onAppResumed shows the hint only when both
     * flags set here are true.
     */
    fun markPaymentLaunchHandled() {
        _uiState.value = _uiState.value.copy(
            paymentLaunchHandled = true,
            awaitingPaymentResult = true,
        )
    }

    fun onAppResumed() {
        val currentState = _uiState.value
        if (currentState.awaitingPaymentResult && currentState.paymentLaunchHandled) {
            _uiState.value = currentState.copy(showPayCompleteHintAfterResume = true)
        }
    }

    fun dismissPayCompletionPrompt() {
        _uiState.value = _uiState.value.copy(showPayCompleteHintAfterResume = false)
    }

    fun consumeError() {
        _uiState.value = _uiState.value.copy(error = null)
    }

    private fun startCountdown() {
        // If there is no parseable deadline, no countdown runs and expired stays at its default.
        val expiredAt = parseTimeMillis(orderAutoCanceledAt) ?: return
        viewModelScope.launch {
            // Ticks about once a second until the deadline passes; the loop ends with
            // viewModelScope when the ViewModel is cleared.
            while (true) {
                val diff = expiredAt - System.currentTimeMillis()
                if (diff <= 0L) {
                    _uiState.value = _uiState.value.copy(
                        expired = true,
                        countdownText = "-1",
                    )
                    return@launch
                }
                _uiState.value = _uiState.value.copy(
                    expired = false,
                    countdownText = formatCountdown(diff),
                )
                delay(1_000)
            }
        }
    }

    // Accepts an ISO-8601 offset date-time, a local "yyyy-MM-dd HH:mm:ss" time, or epoch millis.
    private fun parseTimeMillis(value: String?): Long? {
        if (value.isNullOrBlank()) return null
        // Tries each format in turn and the first success wins; local times use the device's
        // default zone, a plain number counts as epoch millis, and anything else gives null.
        return runCatching {
            OffsetDateTime.parse(value).toInstant().toEpochMilli()
        }.getOrNull() ?: runCatching {
            java.time.LocalDateTime.parse(value, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                .atZone(java.time.ZoneId.systemDefault())
                .toInstant()
                .toEpochMilli()
        }.getOrNull() ?: run {
            value.toLongOrNull()
        }
    }

    private fun formatCountdown(diffMillis: Long): String {
        // Example: 125_900 ms gives 125 s, which becomes "02:05"; minutes are not capped, so 3_700
        // s gives "61:40".
        val totalSeconds = maxOf(0L, diffMillis / 1000)
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return "%02d:%02d".format(minutes, seconds)
    }
}
