package com.belleria.feature.profile

import java.math.BigDecimal

/**
 * UI 状态：数据加载、提交动作、输入框和绑定提示。
 */
data class MineBalanceWithdrawUiState(
    val loading: Boolean = false,
    val submitting: Boolean = false,
    val bindingWechat: Boolean = false,
    val withdrawableAmount: BigDecimal? = null,
    val hasBindWechat: Boolean = false,
    val amountInput: String = "",
)
