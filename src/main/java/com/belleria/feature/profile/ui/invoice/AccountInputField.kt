/*
 * Binds a plain invoice text field to a caller-owned string state, reading and writing the entered
 * account through it.
 */
package com.belleria.feature.profile.ui.invoice

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class AccountInputField(
    private val accountState: MutableState<String>
) {

    @Composable
    operator fun invoke() {
        val value = accountState.value
        // The remembered setter is created once per composition and writes each edit straight back
        // into the state.
        InvoicePlainTextField(
            value = value,
            onValueChange = remember<(String) -> Unit> { { accountState.value = it } },
            placeholder = "请输入账号"
        )
    }
}
