/*
 * Binds a plain invoice text field to a caller-owned string state, so the caller reads the entered
 * address from it.
 */
package com.belleria.feature.profile.ui.invoice

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class AddressInputField(
    private val addressState: MutableState<String>
) {

    @Composable
    operator fun invoke() {
        val value = addressState.value
        // Reading the state above makes this composable recompose on each change, while the
        // remembered setter pushes edits back.
        InvoicePlainTextField(
            value = value,
            onValueChange = remember<(String) -> Unit> { { addressState.value = it } },
            placeholder = "请输入地址"
        )
    }
}
