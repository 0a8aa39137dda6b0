/*
 * Renders the SMS-code step of phone login, or of binding a phone number to a WeChat account when
 * wechatOpenId is non-null. The screen reads AuthViewModel's uiState, pushes the phone number into
 * the ViewModel, and keeps its own state for the typed code, a 60-second resend countdown and
 * focus. A text field draws its six digits as six boxes. Once all six are present and no submit is
 * running, the button calls bindPhoneByWeChat or loginWithCode and passes onLoginSuccess along.
 * ViewModel errors appear as weak prompts and are then cleared.
 */
package com.belleria.feature.auth.ui.login

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.HorizontalDivider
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
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcButtonSize
import com.belleria.core.ui.components.NcPrimaryActionButton
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.auth.AuthViewModel
import kotlinx.coroutines.delay

/**
 * 绑定手机号输入验证码页面 (支持微信绑定)
 */
@Composable
fun PhoneThirdScreen(
    viewModel: AuthViewModel,
    phoneNumber: String,
    telCode: String,
    wechatOpenId: String? = null,
    onLoginSuccess: () -> Unit = {},
    onBack: () -> Unit = {},
) {
    // collectAsState recomposes the screen on every uiState emission. Only error and submitting
    // are read from it below.
    val uiState by viewModel.uiState.collectAsState()

    var verificationCode by remember { mutableStateOf("") }
    // The remembered state survives recomposition but resets when the screen leaves composition.
    // The screen opens with resend disabled and the counter at 60, so the first resend is possible
    // only after the counter reaches zero.
    var countdown by remember { mutableStateOf(60) }
    var isResendDisabled by remember { mutableStateOf(true) }
    val focusRequester = remember { FocusRequester() }

    // 倒计时
    LaunchedEffect(countdown) {
        // The effect is keyed on countdown, so each decrement restarts it. This forms a one-second
        // chain 60, 59, …, 0. At 0 the else branch enables resend. Setting countdown back to 60 in
        // the resend callback changes the key and starts the chain again.
        if (countdown > 0) {
            delay(1000L)
            countdown -= 1
        } else {
            isResendDisabled = false
        }
    }

    // 同步手机号到 ViewModel
    LaunchedEffect(phoneNumber) {
        // A blank number is not pushed, so whatever number the ViewModel already holds stays in
        // place.
        if (phoneNumber.isNotBlank()) {
            viewModel.onPhoneChange(phoneNumber)
        }
    }

    // 页面加载后自动聚焦
    LaunchedEffect(Unit) {
        // Keyed on Unit, this runs once per entry into composition and opens the number keyboard
        // on the code field.
        focusRequester.requestFocus()
    }

    // 错误提示
    LaunchedEffect(uiState.error) {
        // The effect restarts whenever the error value changes. A non-null error is shown once as
        // a prompt and then cleared through the ViewModel.
        uiState.error?.let {
            NcWeakPrompt.show(it)
            viewModel.clearError()
        }
    }

    // A non-null wechatOpenId selects binding mode. The same test picks the button text and the
    // submit call further down.
    val title = if (wechatOpenId != null) "绑定手机号" else "输入验证码"

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LoginScreenColors.pageBackgroundBrush),
    ) {
        Column(modifier = Modifier.fillMaxWidth().background(NcColors.messagePageBg)) {
            NcTopBar(
                title = title,
                onBack = onBack,
                containerColor = NcColors.messagePageBg,
                titleColor = LoginScreenColors.headline,
            )
            HorizontalDivider(
                modifier = Modifier.fillMaxWidth(),
                thickness = 1.dp,
                color = Color(0xFFF1F5F9),
            )
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
        ) {
            Spacer(modifier = Modifier.height(16.dp))

            Text(
                text = "验证码已发送至 $telCode $phoneNumber",
                color = LoginScreenColors.muted,
                fontSize = 14.sp,
            )
            Spacer(modifier = Modifier.height(40.dp))

            // --- SMS Code Input Area ---
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(180.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                Column(horizontalAlignment = Alignment.Start) {
                    // 验证码输入框
                    Box(contentAlignment = Alignment.CenterStart) {
                        // onValueChange accepts a new value only if it has at most six characters,
                        // all digits. Otherwise the whole edit is dropped and the old text stays;
                        // for example, pasting "12a" or typing a seventh digit changes nothing. An
                        // empty string passes, since all() on an empty string is true, so the
                        // field can be cleared.
                        BasicTextField(
                            value = verificationCode,
                            onValueChange = {
                                if (it.length <= 6 && it.all { c -> c.isDigit() }) {
                                    verificationCode = it
                                }
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(60.dp)
                                .focusRequester(focusRequester),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            decorationBox = { innerTextField ->
                                Row(
                                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                                    verticalAlignment = Alignment.Top,
                                ) {
                                    // Each of the six cells shows the digit at its index or
                                    // nothing. For the code "123", cells 0–2 show digits with the
                                    // fieldBorder colour. Cell 3 equals the length, so it gets the
                                    // PRIMARY600 border and cursor bar. Cells 4–5 use dividerLine.
                                    repeat(6) { index ->
                                        val char = verificationCode.getOrNull(index)?.toString() ?: ""
                                        val isFocused = index == verificationCode.length
                                        Box(
                                            modifier = Modifier
                                                .width(45.dp)
                                                .height(55.dp)
                                                .border(
                                                    1.dp,
                                                    if (isFocused) SocialDesignTokens.PRIMARY600
                                                    else if (char.isNotEmpty()) LoginScreenColors.fieldBorder
                                                    else LoginScreenColors.dividerLine,
                                                    RoundedCornerShape(8.dp),
                                                )
                                                .background(NcColors.white),
                                            contentAlignment = Alignment.Center,
                                        ) {
                                            Text(
                                                text = char,
                                                color = LoginScreenColors.headline,
                                                fontSize = 24.sp,
                                                fontWeight = FontWeight.SemiBold,
                                            )
                                            // The cursor bar appears only in the cell whose index
                                            // equals the code length. With six digits entered no
                                            // index matches, so no cell shows a cursor.
                                            if (isFocused) {
                                                Box(
                                                    modifier = Modifier
                                                        .width(2.dp)
                                                        .height(20.dp)
                                                        .background(SocialDesignTokens.PRIMARY600),
                                                )
                                            }
                                        }
                                    }
                                }
                            },
                        )
                    }

                    Spacer(modifier = Modifier.height(24.dp))

                    // 重发按钮
                    Text(
                        text = if (countdown > 0) "重新发送(${countdown}s)" else "重新发送",
                        modifier = Modifier.clickable(enabled = !isResendDisabled) {
                            // The link is clickable only while isResendDisabled is false. The
                            // counter is reset and the link disabled only inside the callback
                            // handed to sendSms, so the countdown restarts only when sendSms
                            // invokes that callback.
                            viewModel.sendSms {
                                countdown = 60
                                isResendDisabled = true
                            }
                        },
                        color = if (isResendDisabled) LoginScreenColors.muted else LoginScreenColors.accentLink,
                        fontSize = 14.sp,
                    )
                }
            }

            // 底部区域
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // A full code means exactly six characters. The input filter guarantees they are
                // digits.
                val isCodeFull = verificationCode.length == 6
                val canSubmit = isCodeFull && !uiState.submitting
                // The when branches are checked in order, so "登录中..." wins over both mode labels
                // while a submit is running.
                val btnText = when {
                    uiState.submitting -> "登录中..."
                    wechatOpenId != null -> "绑定并登录"
                    else -> "验证并登录"
                }

                // enabled mirrors canSubmit, so the button is disabled until six digits are typed
                // and while uiState.submitting is true.
                NcPrimaryActionButton(
                    text = btnText,
                    onClick = {
                        if (verificationCode.isBlank()) {
                            // An empty code produces a prompt instead of a request. A non-empty
                            // code is submitted only when canSubmit holds, so a partial code or a
                            // running submit does nothing here.
                            NcWeakPrompt.show("请输入验证码")
                        } else if (canSubmit) {
                            if (wechatOpenId != null) {
                                // In binding mode the WeChat open id is sent as authId together
                                // with the typed code. onLoginSuccess is passed through unchanged
                                // as onSuccess.
                                viewModel.bindPhoneByWeChat(
                                    authId = wechatOpenId,
                                    code = verificationCode,
                                    onSuccess = onLoginSuccess,
                                )
                            } else {
                                // In plain login only the code and the success callback are
                                // passed. The phone number reaches the ViewModel through the
                                // onPhoneChange effect above.
                                viewModel.loginWithCode(verificationCode, onLoginSuccess)
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    size = NcButtonSize.MEDIUM,
                    enabled = canSubmit,
                    height = 48.dp,
                )

                Spacer(modifier = Modifier.height(20.dp))

                Text(
                    text = "收不到验证码？",
                    modifier = Modifier
                        .clickable(onClick = { })
                        .padding(8.dp),
                    color = LoginScreenColors.accentLink,
                    fontSize = 16.sp,
                )
            }
        }
    }
}
