/*
 * Holds the withdraw page state in one state flow and changes it only by copying the current
 * value. refresh and bindWechatWithAuthCode run in viewModelScope and update loading or binding
 * flags around repository calls. Amount input is cleaned on every change by
 * sanitizeWithdrawAmountInput, and withdrawAll fills it from the loaded balance. submitWithdraw
 * parses that input with parseWithdrawAmount and checks it locally before it calls the repository.
 * Results go back through callbacks, not through state.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.core.common.utils.CryptoUtils
import java.math.BigDecimal
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 余额提现流程 ViewModel：统一处理页面数据加载、输入拦截、绑定微信及提现提交。
 */
class MineBalanceWithdrawViewModel(
    private val repository: MineBalanceWithdrawRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(MineBalanceWithdrawUiState())
    val uiState: StateFlow<MineBalanceWithdrawUiState> = _uiState.asStateFlow()

    /** 页面进入时刷新基础数据。 */
    fun onAppear() {
        refresh()
    }

    /** 刷新可提现金额和绑定状态。 */
    fun refresh() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(loading = true)
            val data = repository.loadWithdrawPageData()
            // When the load returns null, only loading is cleared, so the previous balance and
            // binding flag stay on screen.
            if (data == null) {
                _uiState.value = _uiState.value.copy(loading = false)
            } else {
                _uiState.value = _uiState.value.copy(
                    loading = false,
                    withdrawableAmount = data.withdrawableAmount,
                    hasBindWechat = data.hasBindWechat,
                )
            }
        }
    }

    /** 输入金额时直接做金额格式净化。 */
    fun updateAmountInput(raw: String) {
        // Example: "12a.345" filters to "12.345", then the fraction is cut to two digits, giving
        // "12.34".
        _uiState.value = _uiState.value.copy(amountInput = sanitizeWithdrawAmountInput(raw))
    }

    /** 快捷操作：一键填充可提现余额。 */
    fun withdrawAll() {
        val amt = _uiState.value.withdrawableAmount ?: return
        // Example: 100.50 becomes "100.5", and 100 becomes "100" because toPlainString avoids
        // exponent form.
        _uiState.value = _uiState.value.copy(amountInput = formatWithdrawPlainAmount(amt))
    }

    /** 使用授权码绑定微信，成功后刷新绑定状态。 */
    fun bindWechatWithAuthCode(authCode: String, onResult: (Result<Unit>) -> Unit) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(bindingWechat = true)
            // A thrown exception and a failed Result from bindWechat both become a failure here.
            val result = runCatching<Unit> {
                repository.bindWechat(CryptoUtils.encryptByAES(authCode)).getOrThrow()
            }
            if (result.isFailure) {
                _uiState.value = _uiState.value.copy(bindingWechat = false)
            } else {
                // A null from hasBindWechat counts as not bound.
                val hasBind = repository.hasBindWechat() == true
                _uiState.value = _uiState.value.copy(bindingWechat = false, hasBindWechat = hasBind)
            }
            // onResult runs after bindingWechat is cleared, for both success and failure.
            onResult(result)
        }
    }

    /** 发起提现申请前先做本地拦截，再提交给仓库。 */
    fun submitWithdraw(username: String? = null, onResult: (Result<MineBalanceWithdrawApplyResult>) -> Unit) {
        // A second submit is ignored while a request is in flight.
        if (_uiState.value.submitting) return
        // The checks run in this order: binding, parse, minimum, balance cap, then name for large
        // amounts. The first one that fails is reported, and nothing is sent.
        val snapshot = _uiState.value
        val amount = parseWithdrawAmount(snapshot.amountInput)
        if (!snapshot.hasBindWechat) {
            onResult(Result.failure(IllegalStateException("请先绑定微信")))
            return
        }
        if (amount == null) {
            onResult(Result.failure(IllegalStateException("请输入正确的提现金额")))
            return
        }
        if (amount < MIN_WITHDRAW_AMOUNT) {
            onResult(Result.failure(IllegalStateException("提现金额不能低于 ¥${formatWithdrawPlainAmount(MIN_WITHDRAW_AMOUNT)}")))
            return
        }
        // If no balance has been loaded yet, the upper cap is skipped.
        if (snapshot.withdrawableAmount != null && amount > snapshot.withdrawableAmount) {
            onResult(Result.failure(IllegalStateException("提现金额不能超过可提现余额")))
            return
        }
        // The threshold is inclusive, so exactly 2000 needs a username and 1999.99 does not. A
        // blank name counts as missing.
        if (amount >= LARGE_AMOUNT_USERNAME_THRESHOLD && username.isNullOrBlank()) {
            onResult(Result.failure(IllegalStateException("单笔提现金额超过 ¥2000 需填写真实姓名")))
            return
        }

        viewModelScope.launch {
            _uiState.value = snapshot.copy(submitting = true)
            val result = repository.applyWechatWithdraw(amount, username)
            // submitting is cleared before onResult, whatever the repository returned.
            _uiState.value = _uiState.value.copy(submitting = false)
            onResult(result)
        }
    }

    private companion object {
        val MIN_WITHDRAW_AMOUNT = BigDecimal("0.1")
        val LARGE_AMOUNT_USERNAME_THRESHOLD = BigDecimal("2000")
    }
}

/** 数字 + 单个小数点；整数最多 8 位，小数最多 2 位 */
internal fun sanitizeWithdrawAmountInput(raw: String): String {
    // Extra dots after the first are removed later by the fraction filter. Example: "1.2.3" gives
    // "1" and "23", so the result is "1.23".
    val only = raw.filter { it.isDigit() || it == '.' }
    if (only.isEmpty()) return ""
    val dot = only.indexOf('.')
    if (dot < 0) {
        // With no dot, the input is cut to 8 digits, so "123456789" becomes "12345678".
        return only.take(8)
    }
    val intPart = only.substring(0, dot).take(8)
    val fracRaw = only.substring(dot + 1).filter { it.isDigit() }
    val frac = fracRaw.take(2)
    // When no fraction digits remain, the result keeps the dot, so "5." stays "5." while typing.
    return if (frac.isEmpty()) {
        if (only.endsWith('.')) "$intPart." else "$intPart."
    } else {
        "$intPart.$frac"
    }
}

/**
 * Blank input gives null, and so does unparsable text such as "." alone, while "5." parses as 5.
 */
internal fun parseWithdrawAmount(input: String): BigDecimal? {
    val t = input.trim()
    if (t.isEmpty()) return null
    return t.toBigDecimalOrNull()
}

internal fun formatWithdrawPlainAmount(amount: BigDecimal): String {
    return amount.stripTrailingZeros().toPlainString()
}
