/*
 * Draws a login form for a phone number and password with Compose and passes the login itself to
 * an optional AuthViewModel. With a view model, the phone number shown comes from its uiState and
 * each keystroke is sent through onPhoneChange; without one, the number stays in local state. The
 * password and its visibility flag always stay local and reach the view model only as the argument
 * of loginByPassword. Errors in uiState are shown through NcWeakPrompt and then cleared on the
 * view model, while the forgot-password and code-login links only call the given callbacks.
 */
package com.belleria.feature.auth.ui.login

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcButtonSize
import com.belleria.core.ui.components.NcCard
import com.belleria.core.ui.components.NcPrimaryActionButton
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.auth.AuthUiState
import com.belleria.feature.auth.AuthViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Every parameter has a default, so the screen can be drawn with no view model; in that case both
 * fields still accept typing, but pressing the login button does nothing.
 */
@Composable
fun LoginByPwdScreen(
    model: AuthViewModel? = null,
    onBack: () -> Unit = {},
    onForgotPassword: () -> Unit = {},
    onCodeLogin: () -> Unit = {},
    onLoginSuccess: () -> Unit = {}
) {
    // Without a model, a default AuthUiState stands in, so submitting reads as its default and the
    // error effect only runs for the error that state carries.
    val uiState = (model?.uiState ?: MutableStateFlow(AuthUiState())).collectAsState(AuthUiState()).value
    // This local copy is written on every phone edit even when a model exists, but it is only
    // displayed when model is null.
    var phone by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var passwordVisible by remember { mutableStateOf(false) }
    // With a view model the phone number lives in its state, otherwise locally
    val currentPhone = model?.let { uiState.phone } ?: phone

    // The effect is keyed on the error value, so it starts again only when the error changes;
    // clearError is called only when a model exists.
    LaunchedEffect(uiState.error) {
        uiState.error?.let {
            NcWeakPrompt.show(it)
            model?.clearError()
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().background(LoginScreenColors.pageBackgroundBrush),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(modifier = Modifier.padding(24.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(text = "账号密码登录", color = LoginScreenColors.headline, fontSize = 32.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.height(48.dp))
            Spacer(modifier = Modifier.height(40.dp))

            NcCard(elevation = 0.dp) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(Icons.Default.Person, "Phone", Modifier.size(22.dp), NcColors.textGrey)
                    Spacer(modifier = Modifier.width(10.dp))
                    // Each edit is written to both the local phone and the model, and the field
                    // shows currentPhone, so with a model the text only changes once the new value
                    // comes back through uiState.
                    BasicTextField(
                        value = currentPhone,
                        onValueChange = {
                            phone = it
                            model?.onPhoneChange(it)
                        },
                        modifier = Modifier.weight(1f),
                        textStyle = TextStyle(color = NcColors.textPrimary, fontSize = 16.sp),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                        decorationBox = { innerTextField ->
                            Box {
                                // The placeholder checks currentPhone, the value actually
                                // displayed, and is drawn in the same Box underneath the editable
                                // text.
                                if (currentPhone.isEmpty()) {
                                    Text(text = "请输入手机号", color = NcColors.textGrey, fontSize = 16.sp)
                                }
                                innerTextField()
                            }
                        }
                    )
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            NcCard(elevation = 0.dp) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(Icons.Default.Lock, "Password", Modifier.size(22.dp), NcColors.textGrey)
                    Spacer(modifier = Modifier.width(10.dp))
                    // The password is never sent to the view model on change; it is held here
                    // until the login button hands it over.
                    BasicTextField(
                        value = password,
                        onValueChange = { password = it },
                        modifier = Modifier.weight(1f),
                        textStyle = TextStyle(color = NcColors.textPrimary, fontSize = 16.sp),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                        visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                        decorationBox = { innerTextField ->
                            Box {
                                if (password.isEmpty()) {
                                    Text(text = "请输入密码", color = NcColors.textGrey, fontSize = 16.sp)
                                }
                                innerTextField()
                            }
                        }
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    // When the password is shown in clear, the icon is Visibility; when it is
                    // masked, the icon is VisibilityOff.
                    val icon = if (passwordVisible) Icons.Default.Visibility else Icons.Default.VisibilityOff
                    // Tapping flips passwordVisible, which switches the field's
                    // visualTransformation between None and PasswordVisualTransformation on the
                    // next recomposition.
                    Icon(icon, "Toggle Visibility", Modifier.size(22.dp).clickable { passwordVisible = !passwordVisible }, NcColors.textSecondary)
                }
            }

            // CenterEnd pushes the forgot-password link to the right edge of the full-width Box.
            Box(modifier = Modifier.fillMaxWidth().padding(top = 16.dp), contentAlignment = Alignment.CenterEnd) {
                Text(text = "忘记密码？", color = SocialDesignTokens.PRIMARY600, fontSize = 14.sp, modifier = Modifier.clickable(onClick = onForgotPassword))
            }
            // Together with the next spacer this leaves 30dp between the link and the login
            // button.
            Spacer(modifier = Modifier.height(10.dp))

            Spacer(modifier = Modifier.height(20.dp))
            // While uiState.submitting is true, the label changes to the in-progress text and
            // enabled is false, so the button cannot start a second login during a running one.
            NcPrimaryActionButton(
                text = if (uiState.submitting) "登录中..." else "登录",
                onClick = {
                    model?.let { vm ->
                        when {
                            // Checks run in order: the phone first, then the password, and only
                            // one prompt is shown per tap; isBlank also rejects whitespace, so a
                            // phone of "  " shows the phone prompt even if a password is filled
                            // in. Only the password is passed to loginByPassword, because the
                            // phone number already reached the view model through onPhoneChange,
                            // and onLoginSuccess runs from its callback.
                            currentPhone.isBlank() -> NcWeakPrompt.show("请输入手机号")
                            password.isBlank() -> NcWeakPrompt.show("请输入密码")
                            else -> vm.loginByPassword(password) { onLoginSuccess() }
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                size = NcButtonSize.MEDIUM,
                enabled = !uiState.submitting,
                height = 48.dp
            )

            Spacer(modifier = Modifier.height(34.dp))
            // The code-login link is centered below the button and only calls onCodeLogin.
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                Text(text = "验证码登录", color = SocialDesignTokens.PRIMARY600, fontSize = 14.sp, modifier = Modifier.clickable(onClick = onCodeLogin))
            }
        }
    }
}
