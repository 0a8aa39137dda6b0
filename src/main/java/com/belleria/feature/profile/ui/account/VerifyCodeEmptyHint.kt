package com.belleria.feature.profile.ui.account

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.sp

import com.belleria.feature.profile.WalletAccountBankWithdrawUiState

/**
 * Decoration box content of the verify code field: shows a hint while no code is entered,
 * then draws the inner text field.
 */
@Composable
internal fun VerifyCodeEmptyHint(
    uiState: State<WalletAccountBankWithdrawUiState>,
    inner: @Composable () -> Unit,
) {
    // Reading uiState.value here recomposes the hint when verifyCode changes; the hint disappears
    // after the first character.
    if (uiState.value.verifyCode.isEmpty()) {
        Text("请输入验证码", color = FieldMutedColor, fontSize = 14.sp)
    }
    // Drawn after the hint, so the text field sits on top of it.
    inner()
}
