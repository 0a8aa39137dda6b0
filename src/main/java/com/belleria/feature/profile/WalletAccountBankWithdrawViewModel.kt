/*
 * Drives a bank-card withdrawal screen by keeping one immutable UI state in a StateFlow that every
 * action replaces through copy. Page data loads from the repository on refresh. The amount is
 * typed in or filled from the withdrawable balance, and openConfirmModal validates it before
 * showing a modal that collects an SMS code and a trade password. submitWithdraw re-checks
 * everything, encrypts the password and calls the repository, and a success closes the modal. One
 * countdown job limits SMS resends and is cancelled when the modal closes or the view model is
 * cleared.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.core.common.utils.CryptoUtils
import java.math.BigDecimal
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class WalletAccountBankWithdrawViewModel(
    private val repository: WalletAccountBankWithdrawRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(WalletAccountBankWithdrawUiState())
    val uiState: StateFlow<WalletAccountBankWithdrawUiState> = _uiState.asStateFlow()

    /**
     * Holds the only running SMS countdown, so starting a new countdown or closing the modal can
     * stop the previous one.
     */
    private var countdownJob: Job? = null

    fun onAppear() {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            _uiState.update { it.copy(loading = true) }
            val pageData = repository.loadWithdrawPageData()
            _uiState.update {
                it.copy(
                    loading = false,
                    pageData = pageData
                )
            }
        }
    }

    fun updateAmountInput(raw: String) {
        _uiState.update {
            it.copy(amountInput = sanitizeWithdrawAmountInput(raw))
        }
    }

    fun withdrawAll() {
        // Does nothing until page data has loaded.
        val available = _uiState.value.pageData?.withdrawableAmount ?: return
        _uiState.update {
            it.copy(amountInput = formatWithdrawPlainAmount(available))
        }
    }

    /**
     * Returns the validation message to show, or null once the modal is open with the code and
     * password fields emptied.
     */
    fun openConfirmModal(): String? {
        val validationError = validateAmount()
        if (validationError != null) return validationError
        _uiState.update {
            it.copy(
                showConfirmModal = true,
                verifyCode = "",
                tradePassword = ""
            )
        }
        return null
    }

    fun closeConfirmModal() {
        // Cancelling first stops the ticking loop from decrementing the countdown after it is
        // reset to zero.
        countdownJob?.cancel()
        _uiState.update {
            it.copy(
                showConfirmModal = false,
                verifyCode = "",
                tradePassword = "",
                smsCountdown = 0
            )
        }
    }

    fun updateVerifyCode(value: String) {
        // Keeps only digits, up to six; input "12a34567" becomes "123456".
        _uiState.update { it.copy(verifyCode = value.filter { ch -> ch.isDigit() }.take(6)) }
    }

    fun updateTradePassword(value: String) {
        _uiState.update { it.copy(tradePassword = value.filter { ch -> ch.isDigit() }.take(6)) }
    }

    fun sendSmsCode(onResult: (Result<Unit>) -> Unit) {
        // Ignores taps while a send is pending or the resend countdown is still running.
        if (_uiState.value.isSendingSms || _uiState.value.smsCountdown > 0) return

        viewModelScope.launch {
            _uiState.update { it.copy(isSendingSms = true) }
            val result = repository.sendWithdrawSmsCode()
            _uiState.update { it.copy(isSendingSms = false) }
            // The countdown starts only after a successful send, so a failed send can be retried
            // at once.
            if (result.isSuccess) {
                startCountdown()
            }
            onResult(result)
        }
    }

    fun submitWithdraw(onResult: (Result<Unit>) -> Unit) {
        // A second submit is ignored while a request is in flight.
        if (_uiState.value.submitting) return
        // Snapshot taken before launching, so the request uses the values as they were when submit
        // was called.
        val current = _uiState.value
        val pageData = current.pageData
        if (pageData == null) {
            onResult(Result.failure(IllegalStateException("暂无到账银行卡信息")))
            return
        }

        val validationError = validateAmount()
        if (validationError != null) {
            onResult(Result.failure(IllegalStateException(validationError)))
            return
        }

        // A code shorter than four characters after trimming is rejected before any network call.
        if (current.verifyCode.trim().length < 4) {
            onResult(Result.failure(IllegalStateException("请输入验证码")))
            return
        }

        if (current.tradePassword.isBlank()) {
            onResult(Result.failure(IllegalStateException("请输入交易密码")))
            return
        }

        val amount = parseWithdrawAmount(current.amountInput)
        if (amount == null) {
            onResult(Result.failure(IllegalStateException("请输入正确的提现金额")))
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(submitting = true) }

            val encryptedTradePassword = CryptoUtils.encryptByAES(current.tradePassword.trim())
            val result = repository.applyBankWithdraw(
                current.verifyCode.trim(),
                pageData.bankCard.fundingAccountId,
                amount,
                encryptedTradePassword
            )

            _uiState.update { it.copy(submitting = false) }

            // Success clears the code and password and stops the countdown through
            // closeConfirmModal before the caller is notified.
            if (result.isSuccess) {
                closeConfirmModal()
            }

            onResult(result)
        }
    }

    private fun startCountdown() {
        countdownJob?.cancel()
        // Counts down from 60 in one-second steps, so a resend becomes possible after about a
        // minute.
        _uiState.update { it.copy(smsCountdown = 60) }
        countdownJob = viewModelScope.launch {
            while (_uiState.value.smsCountdown > 0) {
                delay(1000L)
                // coerceAtLeast keeps the value from going below zero.
                _uiState.update { it.copy(smsCountdown = (it.smsCountdown - 1).coerceAtLeast(0)) }
            }
        }
    }

    /**
     * Checks in order that the amount parses, is at least the minimum, is no more than the
     * balance, and that a bank card account id exists; the first failing check's message is
     * returned. An amount equal to the balance passes.
     */
    private fun validateAmount(): String? {
        val current = _uiState.value
        val amount = parseWithdrawAmount(current.amountInput) ?: return "请输入正确的提现金额"
        if (amount < MIN_WITHDRAW_AMOUNT) {
            return "提现金额不能低于 ¥${formatWithdrawPlainAmount(MIN_WITHDRAW_AMOUNT)}"
        }
        val available = current.pageData?.withdrawableAmount
        // Without loaded page data this balance check is skipped, but the account-id check below
        // still fails.
        if (available != null && amount > available) {
            return "提现金额不能超过可提现余额"
        }
        if (current.pageData?.bankCard?.fundingAccountId.isNullOrBlank()) {
            return "暂无到账银行卡信息"
        }
        return null
    }

    override fun onCleared() {
        countdownJob?.cancel()
        super.onCleared()
    }

    private companion object {
        /**
         * Built from a string so the value is exactly one hundredth, with no binary floating-point
         * error.
         */
        val MIN_WITHDRAW_AMOUNT = BigDecimal("0.01")
    }
}
