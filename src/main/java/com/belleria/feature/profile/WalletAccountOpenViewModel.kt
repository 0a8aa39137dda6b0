/*
 * Holds the state for a wallet account opening screen and a trade password change dialog as one
 * state flow that the UI observes and that changes only through copy updates. Input setters keep
 * only digits and cap the length. The submit methods validate a snapshot of that state, then
 * launch a coroutine that encrypts passwords and calls the repository. Branch search runs as one
 * cancellable job, and keyword checks discard stale results, while the SMS resend countdown runs
 * as a separate job. Outcomes reach the caller through onResult callbacks, not through state.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.core.common.utils.CryptoUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class WalletAccountOpenViewModel(
    private val bankWithdrawRepository: WalletAccountBankWithdrawRepository
) : ViewModel() {

    /**
     * All changes go through update, which applies each copy atomically against the latest value
     * even when several coroutines write at once.
     */
    private val _uiState = MutableStateFlow(WalletAccountOpenUiState())
    val uiState: StateFlow<WalletAccountOpenUiState> = _uiState.asStateFlow()

    /**
     * Handles to the running countdown and branch search. Each is cancelled before it is replaced,
     * so at most one of each is active.
     */
    private var countdownJob: Job? = null
    private var branchSearchJob: Job? = null

    /**
     * Skips the fetch while one is already loading, so repeated appearances do not stack requests.
     * Calling refresh directly bypasses this check.
     */
    fun onAppear() {
        if (_uiState.value.loading) return
        refresh()
    }

    /**
     * Sets loading before awaiting the repository and clears it afterwards. A null response stores
     * null for both the status and the bank card, replacing earlier values.
     */
    fun refresh() {
        viewModelScope.launch {
            _uiState.update { it.copy(loading = true) }
            val response = bankWithdrawRepository.getFundingOpenStatus()
            _uiState.update {
                it.copy(
                    loading = false,
                    openStatus = response,
                    bankCard = response?.bankCard
                )
            }
        }
    }

    /**
     * Keeps at most 30 digits and drops everything else, e.g. "6222 0210-01" becomes "6222021001".
     */
    fun updateOpenAccountNo(value: String) {
        _uiState.update {
            it.copy(openAccountNo = value.filter(Char::isDigit).take(30))
        }
    }

    /**
     * Seeds the search from the selected branch name, trimmed and capped at 50 characters. The
     * previous search is cancelled and the option list emptied before the new query runs.
     */
    fun prepareOpenBranchSheet() {
        branchSearchJob?.cancel()
        val keyword = _uiState.value.openSelectedBranchName.trim().take(50)
        _uiState.update {
            it.copy(
                openBranchKeyword = keyword,
                isOpenBranchLoading = true,
                openBranchOptions = emptyList()
            )
        }
        branchSearchJob = viewModelScope.launch {
            val branches = bankWithdrawRepository.searchBankBranches(keyword, 10)
            // Drops the result if the keyword field changed while the request was running.
            if (_uiState.value.openBranchKeyword.trim() != keyword) return@launch
            _uiState.update {
                it.copy(isOpenBranchLoading = false, openBranchOptions = branches)
            }
        }
    }

    /**
     * Stores the typed text at once, capped at 50 characters, so the field echoes the input. The
     * search itself waits for a pause and uses the trimmed keyword.
     */
    fun updateOpenBranchKeyword(value: String) {
        val sanitized = value.take(50)
        branchSearchJob?.cancel()
        _uiState.update { it.copy(openBranchKeyword = sanitized) }
        val keyword = sanitized.trim()
        branchSearchJob = viewModelScope.launch {
            // Typing again within this second cancels the job while it waits, so only a one second
            // pause lets the search go ahead.
            delay(BRANCH_SEARCH_DEBOUNCE_MS)
            // Continues only if the field still trims to the keyword this job was started for.
            if (_uiState.value.openBranchKeyword.trim() != keyword) return@launch
            _uiState.update { it.copy(isOpenBranchLoading = true) }
            val branches = bankWithdrawRepository.searchBankBranches(keyword, 10)
            // A newer keyword arrived during the request, so the loading flag is cleared and the
            // stale options are not stored.
            if (_uiState.value.openBranchKeyword.trim() != keyword) {
                _uiState.update { it.copy(isOpenBranchLoading = false) }
                return@launch
            }
            _uiState.update {
                it.copy(isOpenBranchLoading = false, openBranchOptions = branches)
            }
        }
    }

    /**
     * Trade passwords hold at most six digits. Non-digit characters are silently dropped, not
     * rejected.
     */
    fun updateOpenTradePassword(value: String) {
        _uiState.update {
            it.copy(openTradePassword = value.filter(Char::isDigit).take(6))
        }
    }

    fun updateOpenConfirmTradePassword(value: String) {
        _uiState.update {
            it.copy(openConfirmTradePassword = value.filter(Char::isDigit).take(6))
        }
    }

    /**
     * Stores both the name and the id and writes the name into the keyword field. The pending
     * search is cancelled so its results cannot replace the list after the choice.
     */
    fun selectOpenBranch(option: WalletBankBranchOption) {
        branchSearchJob?.cancel()
        _uiState.update {
            it.copy(
                openSelectedBranchName = option.name,
                openSelectedBranchId = option.id,
                openBranchKeyword = option.name,
                isOpenBranchLoading = false
            )
        }
    }

    /**
     * Checks the rules in a fixed order and reports only the first failure, e.g. an 8-digit card
     * number with no branch fails on the branch check. The launched coroutine submits the values
     * from this snapshot, even if the fields change meanwhile.
     */
    fun submitOpenAccount(onResult: (Result<Unit>) -> Unit) {
        val state = _uiState.value
        when {
            state.openAccountNo.length < 8 -> {
                onResult(Result.failure(IllegalStateException("请输入正确的银行卡号")))
                return
            }
            // A missing id and a zero or negative id both count as no branch chosen.
            state.openSelectedBranchId == null || state.openSelectedBranchId <= 0L -> {
                onResult(Result.failure(IllegalStateException("请选择开户支行")))
                return
            }
            state.openTradePassword.length != 6 -> {
                onResult(Result.failure(IllegalStateException("请输入6位交易密码")))
                return
            }
            state.openConfirmTradePassword.length != 6 -> {
                onResult(Result.failure(IllegalStateException("请再次输入6位交易密码")))
                return
            }
            state.openTradePassword != state.openConfirmTradePassword -> {
                onResult(Result.failure(IllegalStateException("两次交易密码输入不一致")))
                return
            }
        }
        viewModelScope.launch {
            _uiState.update { it.copy(isSubmittingOpen = true) }
            // A null or blank encryption result aborts the submit with a failure and clears the
            // submitting flag, so the repository is not called.
            val encryptedPwd = CryptoUtils.encryptByAES(state.openTradePassword.trim())
            if (encryptedPwd.isNullOrBlank()) {
                _uiState.update { it.copy(isSubmittingOpen = false) }
                onResult(Result.failure(IllegalStateException("密码加密失败，请重试")))
                return@launch
            }
            val result = bankWithdrawRepository.openWalletAccount(
                accountNo = state.openAccountNo.trim(),
                bankBranchId = state.openSelectedBranchId,
                encryptedTradePassword = encryptedPwd
            )
            // The submitting flag is cleared on both outcomes. Password fields are wiped only on
            // success, so a failed attempt keeps them for a retry.
            _uiState.update { it.copy(isSubmittingOpen = false) }
            if (result.isSuccess) {
                _uiState.update { it.copy(openTradePassword = "", openConfirmTradePassword = "") }
            }
            onResult(result)
        }
    }

    /**
     * Resets every dialog field and stops any running countdown, so reopening starts from an empty
     * form with the countdown at zero.
     */
    fun openChangePasswordModal() {
        countdownJob?.cancel()
        _uiState.update {
            it.copy(
                showChangePasswordModal = true,
                changePasswordSmsCode = "",
                oldTradePassword = "",
                newTradePassword = "",
                confirmTradePassword = "",
                smsCountdown = 0
            )
        }
    }

    /**
     * Same reset as opening, but hides the dialog. Also called after a successful password change.
     */
    fun closeChangePasswordModal() {
        countdownJob?.cancel()
        _uiState.update {
            it.copy(
                showChangePasswordModal = false,
                changePasswordSmsCode = "",
                oldTradePassword = "",
                newTradePassword = "",
                confirmTradePassword = "",
                smsCountdown = 0
            )
        }
    }

    fun updateChangePasswordSmsCode(value: String) {
        _uiState.update {
            it.copy(changePasswordSmsCode = value.filter(Char::isDigit).take(6))
        }
    }

    fun updateOldTradePassword(value: String) {
        _uiState.update {
            it.copy(oldTradePassword = value.filter(Char::isDigit).take(6))
        }
    }

    fun updateNewTradePassword(value: String) {
        _uiState.update {
            it.copy(newTradePassword = value.filter(Char::isDigit).take(6))
        }
    }

    fun updateConfirmTradePassword(value: String) {
        _uiState.update {
            it.copy(confirmTradePassword = value.filter(Char::isDigit).take(6))
        }
    }

    /**
     * Returns without calling onResult while a send is in flight or the countdown is above zero.
     */
    fun sendChangePasswordSmsCode(onResult: (Result<Unit>) -> Unit) {
        val state = _uiState.value
        if (state.isSendingSms || state.smsCountdown > 0) return
        viewModelScope.launch {
            _uiState.update { it.copy(isSendingSms = true) }
            val result = bankWithdrawRepository.sendChangeTradePasswordSmsCode()
            _uiState.update { it.copy(isSendingSms = false) }
            if (result.isSuccess) {
                // The countdown starts only after the repository reports success.
                startCountdown()
            }
            onResult(result)
        }
    }

    /**
     * Same first-failure validation as account opening, plus a check that the new password differs
     * from the old one, e.g. old 123456 and new 123456 fails only after the confirmation check
     * passes.
     */
    fun submitChangeTradePassword(onResult: (Result<Unit>) -> Unit) {
        val state = _uiState.value
        when {
            // The code field holds up to six digits, but any code of four or more is accepted
            // here.
            state.changePasswordSmsCode.trim().length < 4 -> {
                onResult(Result.failure(IllegalStateException("请输入验证码")))
                return
            }
            state.oldTradePassword.length != 6 -> {
                onResult(Result.failure(IllegalStateException("请输入6位旧交易密码")))
                return
            }
            state.newTradePassword.length != 6 -> {
                onResult(Result.failure(IllegalStateException("请输入6位新交易密码")))
                return
            }
            state.newTradePassword != state.confirmTradePassword -> {
                onResult(Result.failure(IllegalStateException("两次新密码输入不一致")))
                return
            }
            state.oldTradePassword == state.newTradePassword -> {
                onResult(Result.failure(IllegalStateException("新密码不能与旧密码相同")))
                return
            }
        }
        viewModelScope.launch {
            _uiState.update { it.copy(changingPassword = true) }
            val encryptedOld = CryptoUtils.encryptByAES(state.oldTradePassword.trim())
            val encryptedNew = CryptoUtils.encryptByAES(state.newTradePassword.trim())
            if (encryptedOld.isNullOrBlank() || encryptedNew.isNullOrBlank()) {
                _uiState.update { it.copy(changingPassword = false) }
                onResult(Result.failure(IllegalStateException("密码加密失败，请重试")))
                return@launch
            }
            val result = bankWithdrawRepository.changeTradePassword(
                smsCode = state.changePasswordSmsCode.trim(),
                encryptedOldTradePassword = encryptedOld,
                encryptedNewTradePassword = encryptedNew
            )
            _uiState.update { it.copy(changingPassword = false) }
            if (result.isSuccess) {
                // Closing resets all fields and cancels any countdown, so the form is empty when
                // it is opened again.
                closeChangePasswordModal()
            }
            onResult(result)
        }
    }

    /**
     * Counts down from 60 to 0 in one second steps. Each step reads the latest state, and
     * coerceAtLeast keeps the value from dropping below zero, even if another call already reset
     * it to 0.
     */
    private fun startCountdown() {
        countdownJob?.cancel()
        _uiState.update { it.copy(smsCountdown = 60) }
        countdownJob = viewModelScope.launch {
            while (_uiState.value.smsCountdown > 0) {
                delay(1_000)
                _uiState.update { state ->
                    state.copy(smsCountdown = (state.smsCountdown - 1).coerceAtLeast(0))
                }
            }
        }
    }

    /**
     * Cancels both jobs explicitly. viewModelScope is also cancelled when the view model is
     * cleared.
     */
    override fun onCleared() {
        countdownJob?.cancel()
        branchSearchJob?.cancel()
        super.onCleared()
    }

    private companion object {
        /**
         * Wait between the last keystroke and the branch search request.
         */
        const val BRANCH_SEARCH_DEBOUNCE_MS = 1_000L
    }
}
