/*
 * Renders a withdrawal form whose amount is checked against the withdrawable balance in the
 * account state before a confirmation dialog opens. The dialog gathers an SMS code and a trade
 * password, and confirming sends them with the amount and the first bank card's funding account id
 * to AccountViewModel.applyWithdrawal. All form and dialog fields live in remembered Compose
 * state. The countdown field is shared by the send handler, a ticking LaunchedEffect and the
 * dialog's resend button. Both closing paths, confirm and dismiss, reset the same dialog fields so
 * that the next opening starts empty.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.foundation.background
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
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcButtonSize
import com.belleria.core.ui.components.NcPrimaryActionButton
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.interaction.rememberDebouncedOnClick
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.AccountUiState
import com.belleria.feature.profile.AccountViewModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 提现申请页面
 *
 * 包含提现金额输入、底部提示文字、确认提现弹窗等。
 *
 * @param model 账户数据ViewModel
 * @param onNavigateBack 返回回调
 * @param onNavigateToHistory 提现记录回调
 */
@Composable
fun WithdrawalScreen(
    model: AccountViewModel? = null,
    onNavigateBack: () -> Unit,
    onNavigateToHistory: () -> Unit,
) {
    // Raw text from the amount field. It is parsed only when the confirm button is pressed, so
    // this value can hold anything the keyboard lets through.
    var amount by remember { mutableStateOf("") }
    // With no ViewModel, the state falls back to a default AccountUiState, and every model?. call
    // below does nothing, so the screen still renders with an empty detail.
    val uiState by (model?.uiState ?: MutableStateFlow(AccountUiState())).collectAsState()
    val context = LocalContext.current

    // 确认弹窗状态
    var showWithdrawModal by remember { mutableStateOf(false) }
    // Dialog-only fields. They are cleared both on confirm and on dismiss, so a reopened dialog
    // never shows a stale code or password.
    var tradePassword by remember { mutableStateOf("") }
    var verifyCode by remember { mutableStateOf("") }
    // Seconds left before another code can be requested. Zero means sending is allowed, and any
    // positive value disables the send button.
    var countdown by remember { mutableStateOf(0) }
    // Set once a code is requested. It controls the hint box that shows the last digits of the
    // phone number.
    var hasCodeSent by remember { mutableStateOf(false) }

    val onOpenWithdrawModal = rememberDebouncedOnClick(500L) {
        if (amount.isEmpty()) {
            NcWeakPrompt.show("请输入提现金额")
            return@rememberDebouncedOnClick
        }
        // Text that does not parse as a positive number is refused here, before the balance
        // check.
        val withdrawAmount = amount.toDoubleOrNull()
        // The negated comparison also rejects NaN, because NaN > 0.0 is false. Inputs such as "0",
        // "-5" or "abc" all stop here.
        if (withdrawAmount == null || !(withdrawAmount > 0.0)) {
            NcWeakPrompt.show("请输入有效的提现金额")
            return@rememberDebouncedOnClick
        }
        // The balance goes through toString and is then parsed, so any type whose text is numeric
        // works. A missing or unparseable balance becomes 0.0, which refuses every positive
        // amount. For example, with a balance of 100.5, "50" passes and "200" is refused.
        val availableBalance = uiState.detail?.withdrawableAmount?.toString()?.toDoubleOrNull() ?: 0.0
        if (withdrawAmount > availableBalance) {
            NcWeakPrompt.show("提现金额不能超过可提现余额")
            return@rememberDebouncedOnClick
        }
        // The dialog opens only after all three checks pass, so the amount sent later has already
        // been validated.
        showWithdrawModal = true
    }

    /** 发送验证码 */
    val onSendSms = rememberDebouncedOnClick(500L) {
        // The guard repeats the button's enabled check, so a click during the countdown does
        // nothing. The success prompt and the 60-second lock are applied right away, without
        // waiting for any result from sendWithdrawalSms.
        if (countdown == 0) {
            model?.sendWithdrawalSms()
            NcWeakPrompt.show("验证码已发送")
            countdown = 60
            hasCodeSent = true
        }
    }

    /** 确认提现 */
    val onConfirmWithdraw = rememberDebouncedOnClick(500L) {
        // The code is checked before the password, so when both are blank only the code prompt
        // appears.
        if (verifyCode.isEmpty()) {
            NcWeakPrompt.show("请输入验证码")
            return@rememberDebouncedOnClick
        }
        if (tradePassword.isEmpty()) {
            NcWeakPrompt.show("请输入交易密码")
            return@rememberDebouncedOnClick
        }

        // Only the first bound card is used. With no cards or no detail, the id falls back to an
        // empty string.
        val fundingAccountId = uiState.detail?.accountBankCards?.firstOrNull()?.fundingAccountId ?: ""
        // The amount is passed as the original text, not the parsed double. The trailing lambda
        // shows the success prompt and leaves the screen.
        model?.applyWithdrawal(
            amount,
            verifyCode,
            tradePassword,
            fundingAccountId,
        ) {
            NcWeakPrompt.show("提现申请提交成功")
            onNavigateBack()
        }

        // The reset runs right after the request is issued, without waiting for the callback. The
        // dialog closes and its fields clear whatever the outcome.
        showWithdrawModal = false
        tradePassword = ""
        verifyCode = ""
        countdown = 0
        hasCodeSent = false
    }

    // Keyed on countdown, so each decrement restarts the effect. From 60 it ticks down once per
    // second to 0 and then stops. A reset to 0 changes the key and cancels the pending delay.
    LaunchedEffect(countdown) {
        if (countdown > 0) {
            delay(1000)
            countdown--
        }
    }

    // Keyed on Unit, so the overview is fetched once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        model?.fetchAccountOverview()
    }

    Scaffold(
        topBar = {
            NcTopBar(
                title = "",
                onBack = onNavigateBack,
                backgroundColor = Color(0xFFF4F6F8),
            )
        },
        containerColor = Color(0xFFF4F6F8),
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(modifier = Modifier.height(12.dp))

            // 提现金额卡片
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = NcColors.white),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    // Shows the withdrawable amount as the state holds it, or nothing while detail
                    // is null.
                    Text(
                        text = "${uiState.detail?.withdrawableAmount ?: ""}",
                        color = NcColors.textPrimary,
                        fontSize = 14.sp,
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // The decimal keyboard is only a hint and does not filter the text. Validation
                    // happens entirely in the confirm handler above.
                    BasicTextField(
                        value = amount,
                        onValueChange = { amount = it },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = TextStyle(color = NcColors.textPrimary, fontSize = 16.sp),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    )
                }
            }

            // This spacing separates the amount card from the two hint lines below it.
            Spacer(modifier = Modifier.height(16.dp))

            // 底部提示文字
            Text(
                text = "推荐使用浦发银行储蓄卡,提现无手续费。",
                modifier = Modifier.padding(horizontal = 16.dp),
                color = Color(0xFF2323FF),
                fontSize = 12.sp,
            )
            // The second hint line is static text and does not depend on the amount entered.
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "预计手续费0元,预计到账金额为1000元,以实际到账为准。",
                modifier = Modifier.padding(horizontal = 16.dp),
                color = Color(0xFF2323FF),
                fontSize = 12.sp,
            )

            // The weighted spacer takes up the leftover height of the column, pinning the confirm
            // button to the bottom.
            Spacer(modifier = Modifier.weight(1f))

            // 确认提现按钮
            Button(
                onClick = onOpenWithdrawModal,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 24.dp)
                    .height(44.dp),
                shape = RoundedCornerShape(22.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2323FF)),
            ) {
                // Pressing the button runs the amount checks first, and the dialog appears only if
                // they pass.
                Text(text = "确认提现", fontSize = 16.sp)
            }
        }
    }

    // 确认提现弹窗
    if (showWithdrawModal) {
        // Rendered after the Scaffold, so the dialog draws over the form while showWithdrawModal
        // is true.
        AlertDialog(
            onDismissRequest = {
                showWithdrawModal = false
                tradePassword = ""
                verifyCode = ""
                countdown = 0
                hasCodeSent = false
            },
            shape = RoundedCornerShape(12.dp),
            containerColor = NcColors.white,
            title = {},
            text = {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // 手机验证码
                    Text(
                        text = "手机验证码",
                        color = NcColors.textPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Edits longer than six characters are dropped as a whole, so a
                        // seven-character paste leaves the previous value. The number keyboard
                        // does not strip non-digits.
                        BasicTextField(
                            value = verifyCode,
                            onValueChange = { if (it.length <= 6) verifyCode = it },
                            modifier = Modifier.weight(1f),
                            textStyle = androidx.compose.ui.text.TextStyle(color = NcColors.textPrimary, fontSize = 14.sp),
                            keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(keyboardType = androidx.compose.ui.text.input.KeyboardType.Number),
                            decorationBox = { innerTextField ->
                                if (verifyCode.isEmpty()) Text(text = "请输入", fontSize = 14.sp, color = NcColors.textPlaceholder)
                                innerTextField()
                            },
                        )
                        // While the countdown runs, the label shows the seconds left, for example
                        // "45s后重发". It changes back to the send label at 0.
                        NcPrimaryActionButton(
                            text = if (countdown == 0) "发送验证码" else "${countdown}s后重发",
                            onClick = onSendSms,
                            enabled = countdown == 0,
                            size = NcButtonSize.SMALL,
                            height = 32.dp,
                        )
                    }
                    // The divider separates the code row from the password section.
                    HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp), color = Color(0xFFF0F0F0))

                    // 交易密码
                    Text(
                        text = "交易密码",
                        color = NcColors.textPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // The password field has the same six-character cap as the code and is masked
                    // by PasswordVisualTransformation.
                    BasicTextField(
                        value = tradePassword,
                        onValueChange = { if (it.length <= 6) tradePassword = it },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = androidx.compose.ui.text.TextStyle(color = NcColors.textPrimary, fontSize = 14.sp),
                        keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(keyboardType = androidx.compose.ui.text.input.KeyboardType.Password),
                        visualTransformation = androidx.compose.ui.text.input.PasswordVisualTransformation(),
                        decorationBox = { innerTextField ->
                            if (tradePassword.isEmpty()) Text(text = "请输入", fontSize = 14.sp, color = NcColors.textPlaceholder)
                            innerTextField()
                        },
                    )

                    // This divider stays even when the hint box below is hidden.
                    HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp), color = Color(0xFFF0F0F0))

                    // 提示区域（仅当 hasCodeSent 时显示）
                    if (hasCodeSent) {
                        // If the phone is absent, the mask string is used instead, and taking its
                        // last four characters gives the mask back.
                        val adminPhone = uiState.detail?.adminPhone ?: "****"
                        // Phones shorter than four characters show the mask rather than a partial
                        // number. For example, "13800001234" gives "1234".
                        val lastFour = if (adminPhone.length >= 4) adminPhone.takeLast(4) else "****"
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(8.dp))
                                .background(Color(0xFFF8F9FA))
                                .padding(12.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            // The hint box appears only after a send attempt, because hasCodeSent
                            // starts false and is cleared whenever the dialog closes.
                            Text(
                                text = "验证码已发送至尾号${lastFour}的手机号",
                                color = Color(0xFFFF4D4F),
                                fontSize = 12.sp,
                            )
                        }
                    }
                }
            },
            confirmButton = {
                Button(
                    onClick = onConfirmWithdraw,
                    modifier = Modifier.fillMaxWidth().height(44.dp),
                    shape = RoundedCornerShape(22.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0x262323FF)),
                ) {
                    // Pressing the button checks the code and password before anything is
                    // submitted.
                    Text(text = "确认提交", fontSize = 16.sp)
                }
            },
            dismissButton = null,
        )
    }
}
