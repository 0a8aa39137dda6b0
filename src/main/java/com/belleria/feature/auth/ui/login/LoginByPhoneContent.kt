/*
 * Builds the two-step phone login form as a composable lambda with an AnimatedContentScope
 * receiver. Its Boolean argument picks the step: false shows phone entry and the send button, true
 * shows six-digit code entry, a resend link and the login button. All step data lives in
 * MutableState objects owned by the caller, so values written here persist across step switches.
 * Control runs from the send button through viewModel.sendSms, whose callback stores the phone,
 * clears the code, sets the countdown and sets isSmsStepState; the login button then calls
 * bindPhoneByWeChat or loginWithCode. When other is null, these actions can go through
 * requirePrivacyAgreement.
 */
package com.belleria.feature.auth.ui.login

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcButtonSize
import com.belleria.core.ui.components.NcPrimaryActionButton
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.auth.AuthUiState
import com.belleria.feature.auth.AuthViewModel
import com.belleria.feature.auth.MainlandChinaMobilePhone

@Composable
fun LoginByPhoneContent(
    inputFieldShape: RoundedCornerShape,
    currentPhone: String,
    onPhoneChange: (String) -> Unit,
    phoneFocusRequester: FocusRequester,
    phoneFocusedState: State<Boolean>,
    phoneInteraction: MutableInteractionSource,
    smsBusy: Boolean,
    focusManager: FocusManager,
    viewModel: AuthViewModel?,
    other: String?,
    phoneForSmsState: MutableState<String>,
    verificationCodeState: MutableState<String>,
    codeFocusRequester: FocusRequester,
    countdownState: MutableState<Int>,
    authId: String?,
    uiState: AuthUiState,
    onNavigateNext: () -> Unit,
    privacyAgreementChecked: MutableState<Boolean>,
    pendingAgreementAction: MutableState<(() -> Unit)?>,
    showAgreementConsentSheet: MutableState<Boolean>,
    isSmsStepState: MutableState<Boolean>,
): @Composable AnimatedContentScope.(Boolean) -> Unit = { codeStep ->
    val phoneFocused by phoneFocusedState
    var isSmsStep by isSmsStepState
    var verificationCode by verificationCodeState
    var countdown by countdownState
    var phoneForSms by phoneForSmsState
    Column(Modifier.fillMaxWidth()) {
        // codeStep is the value passed in by the enclosing AnimatedContent and alone chooses the
        // branch; isSmsStep is only written in this lambda, never read.
        if (!codeStep) {
            // The border colour follows phoneFocusedState, so the frame changes as soon as the
            // caller's state reports focus gained or lost.
            val borderColor = if (phoneFocused) {
                LoginScreenColors.phoneLoginFieldBorderFocused
            } else {
                LoginScreenColors.phoneLoginFieldBorder
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .background(LoginScreenColors.fieldBackground, inputFieldShape)
                    .border(1.dp, borderColor, inputFieldShape),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The +86 prefix is drawn as fixed text outside the field, so currentPhone holds
                // only what the user types.
                Box(
                    modifier = Modifier.padding(start = 18.dp, end = 12.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "+86",
                        color = LoginScreenColors.body,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                Box(
                    modifier = Modifier
                        .width(1.dp)
                        .height(22.dp)
                        .background(LoginScreenColors.dividerLine),
                )
                // The field is controlled: it shows currentPhone and hands every edit to
                // onPhoneChange, so any filtering or length limit on the phone comes from the
                // caller, while KeyboardType.Phone only picks the soft keyboard layout.
                BasicTextField(
                    value = currentPhone,
                    onValueChange = onPhoneChange,
                    modifier = Modifier
                        .weight(1f)
                        .focusRequester(phoneFocusRequester)
                        .padding(start = 12.dp, top = 12.dp, end = 18.dp, bottom = 12.dp),
                    textStyle = TextStyle(
                        color = LoginScreenColors.body,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                    ),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    interactionSource = phoneInteraction,
                    cursorBrush = SolidColor(LoginScreenColors.phoneLoginAccent),
                    decorationBox = { innerTextField ->
                        Box(
                            contentAlignment = Alignment.CenterStart,
                        ) {
                            // The hint is drawn under innerTextField only while the value is empty
                            // and disappears with the first character.
                            if (currentPhone.isEmpty()) {
                                Text(
                                    text = "输入手机号",
                                    color = LoginScreenColors.hint,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Medium,
                                )
                            }
                            innerTextField()
                        }
                    },
                )
            }
            Spacer(modifier = Modifier.height(18.dp))
            // Validation runs on the result of digitsOnly rather than on the raw text, and the
            // button below is enabled only when isValid11Digits accepts it and smsBusy is false.
            val phoneDigits = MainlandChinaMobilePhone.digitsOnly(currentPhone)
            val canRequestSms = MainlandChinaMobilePhone.isValid11Digits(phoneDigits)
            NcPrimaryActionButton(
                text = if (smsBusy) "发送中..." else "获取验证码",
                onClick = remember(focusManager, viewModel, smsBusy, currentPhone, other) {
                    {
                        // Focus leaves the phone field before the send action runs or is deferred.
                        focusManager.clearFocus()
                        // sendAction is built as a value so it can either run at once or be handed
                        // to requirePrivacyAgreement; its smsBusy check uses the value captured
                        // when the click lambda was remembered, which is why smsBusy is one of the
                        // remember keys.
                        val sendAction = {
                            if (viewModel == null) {
                                NcWeakPrompt.show("无法发送验证码")
                            } else if (!smsBusy) {
                                // The callback given to sendSms records the normalized phone for
                                // the code step, wipes any earlier code, sets the countdown to 60
                                // and switches isSmsStep on, all through the caller's states.
                                viewModel.sendSms {
                                    phoneForSms = normalizedPhoneDigits(currentPhone)
                                    verificationCode = ""
                                    countdown = 60
                                    isSmsStep = true
                                }
                            }
                            Unit
                        }
                        // With other null the send always passes through requirePrivacyAgreement,
                        // whereas the resend and login paths below call it only while
                        // privacyAgreementChecked is still false.
                        if (other == null) {
                            requirePrivacyAgreement(
                                checked = privacyAgreementChecked,
                                pendingAction = pendingAgreementAction,
                                showSheet = showAgreementConsentSheet,
                                onAccepted = sendAction,
                            )
                        } else {
                            sendAction()
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                size = NcButtonSize.MEDIUM,
                enabled = canRequestSms && !smsBusy,
                height = 48.dp,
                shape = inputFieldShape,
            )
        } else {
            Spacer(modifier = Modifier.height(10.dp))
            // Every edit is filtered to digits and cut to six, so pasting "12-34 567" stores
            // "123456"; the real cursor is transparent and the digits are drawn by the boxes below
            // rather than by innerTextField.
            BasicTextField(
                value = verificationCode,
                onValueChange = { value ->
                    verificationCode = value.filter { it.isDigit() }.take(6)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(54.dp)
                    .focusRequester(codeFocusRequester),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                cursorBrush = SolidColor(Color.Transparent),
                decorationBox = { innerTextField ->
                    Row(
                        modifier = Modifier.fillMaxSize(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Each of the six boxes shows one character of verificationCode and gets
                        // the accent border once that position is filled; for "123", boxes 0 to 2
                        // are accented and boxes 3 to 5 use fieldBorder.
                        repeat(6) { index ->
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .height(48.dp)
                                    .background(LoginScreenColors.fieldBackground)
                                    .border(
                                        1.dp,
                                        if (index < verificationCode.length) LoginScreenColors.accent else LoginScreenColors.fieldBorder,
                                    ),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(
                                    text = verificationCode.getOrNull(index)?.toString().orEmpty(),
                                    color = LoginScreenColors.ink,
                                    fontSize = 22.sp,
                                    fontWeight = FontWeight.Bold,
                                )
                                // The bar marks the next position to fill: with no digits it sits
                                // in box 0, with three in box 3, and with all six the length check
                                // hides it.
                                if (index == verificationCode.length.coerceAtMost(5) && verificationCode.length < 6) {
                                    Box(
                                        modifier = Modifier
                                            .width(1.dp)
                                            .height(28.dp)
                                            .background(LoginScreenColors.accent),
                                    )
                                }
                            }
                        }
                        // innerTextField is kept in a zero-size box so the real field stays
                        // composed, can take focus from codeFocusRequester and receives keyboard
                        // input while staying invisible.
                        Box(modifier = Modifier.size(0.dp)) { innerTextField() }
                    }
                },
            )
            Spacer(modifier = Modifier.height(12.dp))
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                // While countdown is positive the label shows the remaining seconds and clicks are
                // disabled; clicks are also disabled while smsBusy is true.
                Text(
                    text = if (countdown > 0) "重新发送 (${countdown}s)" else "重新发送",
                    color = LoginScreenColors.muted,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.clickable(enabled = countdown <= 0 && !smsBusy) {
                        // The resend callback only restarts the countdown at 60; the code already
                        // typed and phoneForSms are left as they are, and a null viewModel makes
                        // the click do nothing.
                        if (other == null && !privacyAgreementChecked.value) {
                            requirePrivacyAgreement(
                                checked = privacyAgreementChecked,
                                pendingAction = pendingAgreementAction,
                                showSheet = showAgreementConsentSheet,
                                onAccepted = {
                                    viewModel?.sendSms { countdown = 60 }
                                },
                            )
                        } else {
                            viewModel?.sendSms { countdown = 60 }
                        }
                    },
                )
            }
            Spacer(modifier = Modifier.height(32.dp))
            // canLogin requires exactly six digits, no submission in progress, and either a
            // non-null other or a ticked agreement.
            val canLogin = verificationCode.length == 6 &&
                !uiState.submitting &&
                (other != null || privacyAgreementChecked.value)
            NcPrimaryActionButton(
                text = if (uiState.submitting) "登录中..." else "登录",
                onClick = remember(other, authId, viewModel, onNavigateNext) {
                    {
                        val loginAction = {
                            // The phone is bound to the WeChat account only when other is "1" and authId is set
                            val blindBindId = authId?.takeIf { other == "1" && it.isNotBlank() }
                            if (viewModel == null) {
                                // Without a view model there is nothing to submit to, so only a
                                // prompt through NcWeakPrompt is shown.
                                NcWeakPrompt.show("无法登录")
                            } else if (blindBindId != null) {
                                // Both this call and loginWithCode receive onNavigateNext instead
                                // of navigating here, so whether and when the next screen opens is
                                // decided by those view model methods; a blank authId falls
                                // through to loginWithCode.
                                viewModel.bindPhoneByWeChat(blindBindId, verificationCode, onNavigateNext)
                            } else {
                                viewModel.loginWithCode(verificationCode, onNavigateNext)
                            }
                            Unit
                        }
                        if (other == null && !privacyAgreementChecked.value) {
                            requirePrivacyAgreement(
                                checked = privacyAgreementChecked,
                                pendingAction = pendingAgreementAction,
                                showSheet = showAgreementConsentSheet,
                                onAccepted = loginAction,
                            )
                        } else {
                            loginAction()
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                size = NcButtonSize.MEDIUM,
                enabled = canLogin,
                height = 48.dp,
                shape = inputFieldShape,
            )
        }
    }
}
