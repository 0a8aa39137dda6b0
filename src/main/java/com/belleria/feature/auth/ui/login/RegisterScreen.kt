/*
 * Renders a registration form with phone, password, repeated password and optional invitation code
 * fields, and submits it through AuthViewModel when one is supplied. As the user types, the phone
 * number is copied into the view model. Both passwords, the invitation code and the two visibility
 * flags live only in remembered local state. Pressing the button checks the fields in a fixed
 * order and shows the first failure as a weak prompt; if all checks pass, it calls register, whose
 * callback runs onRegisterSuccess. Errors published in the view model state are shown as prompts
 * and then cleared.
 */
package com.belleria.feature.auth.ui.login

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material.icons.filled.CardGiftcard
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcButton
import com.belleria.core.ui.components.NcButtonSize
import com.belleria.core.ui.components.NcCard
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.auth.AuthUiState
import com.belleria.feature.auth.AuthViewModel

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * With model left null the form still renders and accepts input, but submitting does nothing and
 * the state stays at its defaults.
 */
@Composable
fun RegisterScreen(
    model: AuthViewModel? = null,
    onBack: () -> Unit = {},
    onRegisterSuccess: () -> Unit = {},
) {
    // The same default instance is the fallback flow's value and collectAsState's initial value,
    // so the first frame reads the default submitting and error values until the view model's flow
    // emits.
    val initialState = AuthUiState()
    val state by (model?.uiState ?: MutableStateFlow(initialState)).collectAsState(initialState)
    // This local phone is still updated when a model exists, but it is only displayed when model
    // is null.
    var phone by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var passwordAgain by remember { mutableStateOf("") }
    var invitationCode by remember { mutableStateOf("") }
    // pwdVisible and pwdVisible2 are separate flags, so each password field toggles its own
    // masking.
    var pwdVisible by remember { mutableStateOf(false) }
    var pwdVisible2 by remember { mutableStateOf(false) }

    // With a view model the phone number is read back from its state
    val formPhone = if (model != null) state.phone else phone

    // The effect is keyed on the error value and restarts whenever it changes, returning at once
    // when it is null. Clearing after showing sets the key back to null. So if the same message is
    // raised again later, the key changes once more and the prompt appears again instead of being
    // swallowed.
    LaunchedEffect(state.error) {
        val msg = state.error ?: return@LaunchedEffect
        NcWeakPrompt.show(msg)
        model?.clearError()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF2F3F6)),
    ) {
        Column(modifier = Modifier.padding(24.dp)) {
            Text(
                text = "注册新账户",
                fontSize = 32.sp,
                fontWeight = FontWeight.SemiBold,
                color = NcColors.textPrimary,
                modifier = Modifier.height(48.dp),
            )
            Spacer(Modifier.height(40.dp))
            NcCard(elevation = 0.dp) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Default.Person, null, Modifier.size(22.dp), tint = NcColors.textGrey)
                    Spacer(Modifier.width(10.dp))
                    // The edit is written to both the local variable and the view model. With a
                    // model, the field displays state.phone, so whatever onPhoneChange stores is
                    // what the user sees on the next recomposition.
                    BasicTextField(
                        value = formPhone,
                        onValueChange = { phone = it; model?.onPhoneChange(it) },
                        textStyle = androidx.compose.ui.text.TextStyle(color = NcColors.textPrimary, fontSize = 16.sp),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                        modifier = Modifier.weight(1f),
                        decorationBox = { inner ->
                            if (formPhone.isEmpty()) Text("手机号", color = NcColors.textPlaceholder, fontSize = 16.sp)
                            inner()
                        },
                    )
                }
            }
            Spacer(Modifier.height(16.dp))
            NcCard(elevation = 0.dp) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Default.Lock, null, Modifier.size(22.dp), tint = NcColors.textGrey)
                    Spacer(Modifier.width(10.dp))
                    // The password stays local and only reaches the view model as an argument to
                    // register on submit.
                    BasicTextField(
                        value = password,
                        onValueChange = { password = it },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                        visualTransformation = if (pwdVisible) VisualTransformation.None else PasswordVisualTransformation(),
                        textStyle = androidx.compose.ui.text.TextStyle(color = NcColors.textPrimary, fontSize = 16.sp),
                        modifier = Modifier.weight(1f),
                        decorationBox = { inner ->
                            if (password.isEmpty()) Text("密码", color = NcColors.textPlaceholder, fontSize = 16.sp)
                            inner()
                        },
                    )
                    // The icon shows the open eye while the text is readable. A tap flips
                    // pwdVisible, and recomposition then swaps the field's visualTransformation
                    // between None and PasswordVisualTransformation.
                    Icon(
                        if (pwdVisible) Icons.Default.Visibility else Icons.Default.VisibilityOff,
                        null,
                        Modifier.size(22.dp).clickable { pwdVisible = !pwdVisible },
                        tint = NcColors.textSecondary,
                    )
                }
            }
            Spacer(Modifier.height(16.dp))
            NcCard(elevation = 0.dp) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Default.Lock, null, Modifier.size(22.dp), tint = NcColors.textGrey)
                    Spacer(Modifier.width(10.dp))
                    BasicTextField(
                        value = passwordAgain,
                        onValueChange = { passwordAgain = it },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                        visualTransformation = if (pwdVisible2) VisualTransformation.None else PasswordVisualTransformation(),
                        textStyle = androidx.compose.ui.text.TextStyle(color = NcColors.textPrimary, fontSize = 16.sp),
                        modifier = Modifier.weight(1f),
                        decorationBox = { inner ->
                            if (passwordAgain.isEmpty()) Text("再次输入密码", color = NcColors.textPlaceholder, fontSize = 16.sp)
                            inner()
                        },
                    )
                    // This toggle mirrors the one above but only affects the repeated password
                    // field.
                    Icon(
                        if (pwdVisible2) Icons.Default.Visibility else Icons.Default.VisibilityOff,
                        null,
                        Modifier.size(22.dp).clickable { pwdVisible2 = !pwdVisible2 },
                        tint = NcColors.textSecondary,
                    )
                }
            }
            Spacer(Modifier.height(16.dp))
            NcCard(elevation = 0.dp) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Default.CardGiftcard, null, Modifier.size(22.dp), tint = NcColors.textGrey)
                    Spacer(Modifier.width(10.dp))
                    // The invitation code has no check on submit and is passed to register as
                    // typed; it is an empty string if the user skips it.
                    BasicTextField(
                        value = invitationCode,
                        onValueChange = { invitationCode = it },
                        textStyle = androidx.compose.ui.text.TextStyle(color = NcColors.textPrimary, fontSize = 16.sp),
                        modifier = Modifier.weight(1f),
                        decorationBox = { inner ->
                            if (invitationCode.isEmpty()) Text("请输入邀请码(如有)", color = NcColors.textPlaceholder, fontSize = 16.sp)
                            inner()
                        },
                    )
                }
            }
            Spacer(Modifier.height(20.dp))
            // The label and enabled are both driven by state.submitting, so the button is disabled
            // while a registration is in flight and a second tap cannot start another register
            // call. The disabled colours give that state its look.
            NcButton(
                text = if (state.submitting) "注册中..." else "注册并登录",
                onClick = {
                    when {
                        // Without a view model, a tap is ignored silently and no prompt is shown.
                        model == null -> Unit
                        // The when branches run top to bottom, and only the first failing check is
                        // reported. For example, with a blank phone and mismatched passwords, only
                        // the phone prompt appears. isBlank treats whitespace-only input as empty.
                        formPhone.isBlank() -> NcWeakPrompt.show("请输入手机号")
                        password.isBlank() -> NcWeakPrompt.show("请输入密码")
                        passwordAgain.isBlank() -> NcWeakPrompt.show("请再次输入密码")
                        // The comparison is exact, so "abc" and "abc " differ even though neither
                        // is blank. The else branch passes no phone argument to register; the
                        // phone reaches the view model only through the onPhoneChange calls made
                        // while typing.
                        password != passwordAgain -> NcWeakPrompt.show("两次密码输入不一致")
                        else -> model.register(password, passwordAgain, invitationCode) { onRegisterSuccess() }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                size = NcButtonSize.LARGE,
                containerColor = SocialDesignTokens.PRIMARY600,
                disabledContainerColor = SocialDesignTokens.PRIMARY600.copy(alpha = 0.38f),
                disabledContentColor = NcColors.white.copy(alpha = 0.65f),
                enabled = !state.submitting,
            )
        }
    }
}
