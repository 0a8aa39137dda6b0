/*
 * Renders the email input. Each edit is stored unfiltered in email and clears field errors. The
 * field is disabled while submitting and shows error styling when state.emailError is set.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.input.KeyboardType

@Composable
internal fun EmailFieldContent(
    state: GoPlayApplyInsurantSheetState,
    email: MutableState<String>,
    onClearFieldErrors: () -> Unit,
    insurantFieldShape: RoundedCornerShape
) {
    GoPlayApplyInsurantTextInput(
        value = email.value,
        onValueChange = remember(email, onClearFieldErrors) {
            { value: String ->
                email.value = value
                // Errors are cleared on every keystroke, and the remembered lambda is rebuilt only
                // when email or onClearFieldErrors is a different instance.
                onClearFieldErrors()
            }
        },
        enabled = !state.submitting,
        placeholder = "请输入邮箱",
        isError = state.emailError != null,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
        shape = insurantFieldShape
    )
}
