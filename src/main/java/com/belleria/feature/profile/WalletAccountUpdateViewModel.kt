/*
 * Holds the form state for changing a wallet's bank withdrawal account and publishes it as a
 * read-only StateFlow. Each input update filters and caps its value. All branch searches share one
 * job, so a new search, picking a branch or clearing the model cancels the previous one. Search
 * results are dropped if the keyword has changed meanwhile. Submit checks the fields locally,
 * encrypts the trade password, calls the repository, then reports through a callback.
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

class WalletAccountUpdateViewModel(
    private val repository: WalletAccountBankWithdrawRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(WalletAccountUpdateUiState())
    val uiState: StateFlow<WalletAccountUpdateUiState> = _uiState.asStateFlow()

    private var branchSearchJob: Job? = null

    fun onAppear() {
        // Skips the call while the loading flag shows a status fetch is in flight.
        if (_uiState.value.loading) return
        viewModelScope.launch {
            _uiState.update { it.copy(loading = true) }
            val resp = repository.getFundingOpenStatus()
            _uiState.update { it.copy(loading = false, openStatus = resp) }
        }
    }

    fun updateAccountNo(value: String) {
        // Keeps only digits, capped at 30, so "6222 0201-23" is stored as "6222020123".
        _uiState.update { it.copy(accountNo = value.filter(Char::isDigit).take(30)) }
    }

    fun prepareBranchSheet() {
        branchSearchJob?.cancel()
        // Seeds the sheet's search with the chosen branch name, trimmed and capped at 50
        // characters, so with no branch chosen the search runs with an empty keyword.
        val keyword = _uiState.value.selectedBranchName.trim().take(50)
        _uiState.update {
            it.copy(
                branchKeyword = keyword,
                branchOptions = emptyList(),
                isBranchLoading = true,
            )
        }
        branchSearchJob = viewModelScope.launch {
            val items = repository.searchBankBranches(keyword, 10)
            // Ignore results for a keyword the user has since changed
            if (_uiState.value.branchKeyword.trim() != keyword) return@launch
            _uiState.update {
                it.copy(
                    branchOptions = items,
                    isBranchLoading = false,
                )
            }
        }
    }

    fun updateBranchKeyword(value: String) {
        // The untrimmed text is stored so the field shows exactly what was typed, while the checks
        // below compare trimmed forms.
        val clean = value.take(50)
        branchSearchJob?.cancel()
        _uiState.update {
            it.copy(
                branchKeyword = clean,
            )
        }
        val trimmed = clean.trim()
        branchSearchJob = viewModelScope.launch {
            // Each keystroke cancels the previous job, so a search only starts after the keyword
            // has been unchanged for the full debounce delay.
            delay(BRANCH_SEARCH_DEBOUNCE_MS)
            if (_uiState.value.branchKeyword.trim() != trimmed) return@launch
            _uiState.update { it.copy(isBranchLoading = true) }
            val items = repository.searchBankBranches(trimmed, 10)
            // If the keyword changed during the request, the items are discarded and the loading
            // flag is cleared.
            if (_uiState.value.branchKeyword.trim() != trimmed) {
                _uiState.update { it.copy(isBranchLoading = false) }
                return@launch
            }
            _uiState.update {
                it.copy(
                    branchOptions = items,
                    isBranchLoading = false,
                )
            }
        }
    }

    fun updateTradePassword(value: String) {
        // Digits only, at most 6, matching the exact length that submit requires.
        _uiState.update { it.copy(tradePassword = value.filter(Char::isDigit).take(6)) }
    }

    fun selectBranch(option: WalletBankBranchOption) {
        // Stops any pending search so late results cannot replace the options after a choice is
        // made.
        branchSearchJob?.cancel()
        _uiState.update {
            it.copy(
                branchKeyword = option.name,
                selectedBranchId = option.id,
                selectedBranchName = option.name,
                isBranchLoading = false,
            )
        }
    }

    fun submit(onResult: (Result<Unit>) -> Unit) {
        val state = _uiState.value
        // Checks run in order: account number of at least 8 digits, then a positive branch id,
        // then a 6-digit password. The first failure is reported at once and nothing is launched.
        if (state.accountNo.length < 8) {
            onResult(Result.failure(IllegalStateException("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u94f6\u884c\u5361\u53f7")))
            return
        }
        val branchId = state.selectedBranchId
        if (branchId == null || branchId <= 0) {
            onResult(Result.failure(IllegalStateException("\u8bf7\u9009\u62e9\u5f00\u6237\u652f\u884c")))
            return
        }
        if (state.tradePassword.length != 6) {
            onResult(Result.failure(IllegalStateException("\u8bf7\u8f93\u51656\u4f4d\u4ea4\u6613\u5bc6\u7801")))
            return
        }
        // Works from the snapshot taken at call time, so edits made after tapping submit do not
        // change the request.
        viewModelScope.launch {
            _uiState.update { it.copy(isSubmitting = true) }
            val encryptedPwd = CryptoUtils.encryptByAES(state.tradePassword.trim())
            // A null or blank cipher text ends the submit without calling the repository.
            if (encryptedPwd.isNullOrBlank()) {
                _uiState.update { it.copy(isSubmitting = false) }
                onResult(Result.failure(IllegalStateException("\u5bc6\u7801\u52a0\u5bc6\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5")))
                return@launch
            }
            val result = repository.updateWalletAccount(
                state.accountNo.trim(),
                branchId,
                encryptedPwd,
            )
            // The submitting flag is cleared before the callback runs, whether the result
            // succeeded or failed.
            _uiState.update { it.copy(isSubmitting = false) }
            onResult(result)
        }
    }

    override fun onCleared() {
        // Cancels any pending branch search when the model is cleared.
        branchSearchJob?.cancel()
        super.onCleared()
    }

    private companion object {
        /**
         * Wait in milliseconds after the last keyword change before a branch search runs.
         */
        const val BRANCH_SEARCH_DEBOUNCE_MS = 1_000L
    }
}
