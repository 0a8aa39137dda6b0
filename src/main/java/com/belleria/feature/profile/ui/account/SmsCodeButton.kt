/*
 * Draws a tappable text for requesting an SMS code, reading countdown and sending flags from the
 * shared UI state on each recomposition.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.WalletAccountOpenUiState

@Composable
private fun SmsCodeButton(
    debouncedSendSms: () -> Unit,
    uiState: State<WalletAccountOpenUiState>,
) {
    // The countdown outranks sending: with smsCountdown 30 it shows "30s" in FieldMutedColor. Taps
    // are enabled only when the countdown is exactly 0 and isSendingSms is false.
    Text(
        text = if (uiState.value.smsCountdown > 0) "${uiState.value.smsCountdown}s" else if (uiState.value.isSendingSms) "发送中" else "获取验证码",
        modifier = Modifier
            .clickable(enabled = uiState.value.smsCountdown == 0 && !uiState.value.isSendingSms, onClick = debouncedSendSms)
            .padding(horizontal = 10.dp, vertical = 8.dp),
        color = if (uiState.value.smsCountdown > 0) FieldMutedColor else NcColors.primary,
        fontSize = 12.sp,
    )
}
