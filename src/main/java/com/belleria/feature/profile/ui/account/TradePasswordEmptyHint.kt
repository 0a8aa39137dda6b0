package com.belleria.feature.profile.ui.account

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.sp

import com.belleria.feature.profile.WalletAccountBankWithdrawUiState

/**
 * Decoration box content of the trade password field: shows a hint while no password is entered,
 * then draws the inner text field.
 */
@Composable
internal fun TradePasswordEmptyHint(
    uiState: State<WalletAccountBankWithdrawUiState>,
    inner: @Composable () -> Unit,
) {
    // The hint disappears at the first character; the six-digit length in the wording is not
    // checked here.
    if (uiState.value.tradePassword.isEmpty()) {
        Text("请输入6位交易密码", color = FieldMutedColor, fontSize = 14.sp)
    }
    inner()
}
