/*
 * Holds one process-wide visible/hidden flag for wallet balances as a StateFlow that starts
 * visible. toggle flips the flag, and maskAmount reads it by default to hide amount text.
 */
package com.belleria.feature.profile

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 资金钱包余额金额显示/隐藏状态（可见或不可见），进程内共享。
 */
object WalletBalanceAmountPrivacy {

    private val _amountVisible = MutableStateFlow(true)
    val amountVisible: StateFlow<Boolean> = _amountVisible.asStateFlow()

    fun toggle() {
        _amountVisible.value = !_amountVisible.value
    }

    /** 不可见时以星号遮盖金额；占位符 "-" 原样保留 */
    fun maskAmount(displayText: String, visible: Boolean = _amountVisible.value): String =
        when {
            // When hidden, any text except the "-" placeholder becomes "****".
            !visible && displayText != "-" -> "****"
            else -> displayText
        }
}
