/*
 * Shows the bank withdrawal form bound to WalletAccountBankWithdrawViewModel: each frame reads one
 * snapshot of its uiState, and every edit or withdraw step is forwarded to a view-model method
 * instead of changing local state. The page shows the payout card and an amount field. The
 * Withdraw button asks the view model to open the confirmation dialog, whose visibility comes from
 * state.showConfirmModal. The dialog collects the SMS code and trade password and submits them,
 * and only a successful submit result makes the screen leave.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.profile.WalletAccountBankWithdrawViewModel
import com.belleria.feature.profile.formatMineBalanceYuan
import com.belleria.feature.profile.walletFundingBankCardSubtitle

/**
 * 资金账户提现到银行卡：填金额（可全部提现）→ 确认弹窗里填短信验证码与交易密码 → 提交。
 */
@Composable
fun WalletAccountBankWithdrawScreen(
    viewModel: WalletAccountBankWithdrawViewModel,
    onNavigateBack: () -> Unit,
) {
    // The State holder is kept as well as the snapshot below, because the two dialog hint
    // decorations receive the holder itself rather than a captured value.
    val uiState = viewModel.uiState.collectAsState()
    // Keyed on Unit, so onAppear runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.onAppear() }
    val state = uiState.value
    // Shared by the verify-code and trade-password fields inside the dialog; the amount field uses
    // its own 24sp style.
    val fieldStyle = TextStyle(color = NcColors.textPrimary, fontSize = 16.sp)

    Scaffold(
        topBar = { NcTopBar(title = "提现到银行卡", onBack = onNavigateBack, backgroundColor = NcColors.white) },
        containerColor = NcColors.pageBg,
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp)) {
            Column(modifier = Modifier.fillMaxWidth().background(NcColors.white, RoundedCornerShape(12.dp)).padding(16.dp)) {
                Text("到账银行卡", color = NcColors.textSecondary, fontSize = 13.sp)
                Spacer(Modifier.height(4.dp))
                // bankCard is read through a nullable pageData, so walletFundingBankCardSubtitle
                // receives null until the page data is present.
                Text(walletFundingBankCardSubtitle(state.pageData?.bankCard), color = NcColors.textPrimary, fontSize = 15.sp)
            }
            Spacer(Modifier.height(12.dp))
            Column(modifier = Modifier.fillMaxWidth().background(NcColors.white, RoundedCornerShape(12.dp)).padding(16.dp)) {
                Text("提现金额", color = NcColors.textSecondary, fontSize = 13.sp)
                Spacer(Modifier.height(8.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("¥", color = NcColors.textPrimary, fontSize = 24.sp)
                    // The field always shows state.amountInput, and each keystroke goes to
                    // updateAmountInput, so whatever text the view model stores is what appears.
                    BasicTextField(
                        value = state.amountInput,
                        onValueChange = viewModel::updateAmountInput,
                        modifier = Modifier.weight(1f).padding(start = 8.dp),
                        textStyle = TextStyle(color = NcColors.textPrimary, fontSize = 24.sp),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        singleLine = true,
                    )
                    // The amount is set by the view model, and the field above then shows whatever
                    // amountInput it writes.
                    Text("全部提现", color = SocialDesignTokens.PRIMARY600, fontSize = 14.sp, modifier = Modifier.clickable { viewModel.withdrawAll() })
                }
                Spacer(Modifier.height(8.dp))
                // formatMineBalanceYuan receives null while pageData is absent.
                Text(
                    "可提现 ${formatMineBalanceYuan(state.pageData?.withdrawableAmount)}",
                    color = FieldMutedColor,
                    fontSize = 12.sp,
                )
            }
            Spacer(Modifier.height(24.dp))
            // openConfirmModal returns a message when it does not open the dialog, and that
            // message is shown as a prompt; a null return shows nothing. The button is disabled
            // while the page loads and while a submit is running.
            Button(
                onClick = { viewModel.openConfirmModal()?.let { NcWeakPrompt.show(it) } },
                enabled = !state.loading && !state.submitting,
                modifier = Modifier.fillMaxWidth().height(48.dp),
                shape = RoundedCornerShape(24.dp),
                colors = ButtonDefaults.buttonColors(containerColor = SocialDesignTokens.PRIMARY600),
            ) { Text("提现", fontSize = 16.sp) }
        }
    }

    // The dialog is drawn outside the Scaffold and exists only while showConfirmModal is true. Its
    // title shows the raw typed text, so an input of 100.5 reads ¥100.5, not a formatted amount.
    // Tapping outside and Cancel both go through closeConfirmModal.
    if (state.showConfirmModal) {
        AlertDialog(
            onDismissRequest = viewModel::closeConfirmModal,
            title = { Text("确认提现 ¥${state.amountInput}") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(modifier = Modifier.weight(1f)) {
                            BasicTextField(
                                value = state.verifyCode,
                                onValueChange = viewModel::updateVerifyCode,
                                textStyle = fieldStyle,
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                singleLine = true,
                                decorationBox = { inner -> VerifyCodeEmptyHint(uiState, inner) },
                            )
                        }
                        // While smsCountdown is positive the label shows the remaining seconds, so
                        // 45 gives "45s". The link accepts taps only when the countdown is 0 and
                        // no send is in flight, which blocks repeated requests.
                        Text(
                            text = if (state.smsCountdown > 0) "${state.smsCountdown}s" else "获取验证码",
                            color = SocialDesignTokens.PRIMARY600,
                            fontSize = 14.sp,
                            modifier = Modifier.clickable(enabled = state.smsCountdown == 0 && !state.isSendingSms) {
                                // Only a failed result is reported, using the exception message or
                                // a fallback text; a successful send shows nothing here.
                                viewModel.sendSmsCode { result -> result.exceptionOrNull()?.let { NcWeakPrompt.show(it.message ?: "发送失败") } }
                            },
                        )
                    }
                    // PasswordVisualTransformation masks the display only; state.tradePassword
                    // holds the typed digits as plain text.
                    BasicTextField(
                        value = state.tradePassword,
                        onValueChange = viewModel::updateTradePassword,
                        textStyle = fieldStyle,
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                        singleLine = true,
                        decorationBox = { inner -> TradePasswordEmptyHint(uiState, inner) },
                    )
                }
            },
            confirmButton = {
                TextButton(enabled = !state.submitting, onClick = {
                    viewModel.submitWithdraw { result ->
                        if (result.isSuccess) {
                            // Success shows the submitted prompt first and then pops the screen
                            // through onNavigateBack.
                            NcWeakPrompt.show("提现申请已提交")
                            onNavigateBack()
                        } else {
                            // On failure the screen stays, showing the exception message or a
                            // generic fallback when the message is null.
                            NcWeakPrompt.show(result.exceptionOrNull()?.message ?: "提现失败")
                        }
                    }
                }) { Text(if (state.submitting) "提交中..." else "确认提现") }
            },
            dismissButton = { TextButton(onClick = viewModel::closeConfirmModal) { Text("取消") } },
        )
    }
}
