/*
 * Renders the optional contact email input as a lazy-list item bound to a shared MutableState.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.KeyboardType

private class ContactEmailInputItem(
    private val contactEmail: MutableState<String>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Each edit passes through normalizeEmailInput and is then cut to 100 characters, so the
        // stored value never exceeds that length.
        SellerAccountInputField(
            label = "邮箱",
            value = contactEmail.value,
            onValueChange = {
                contactEmail.value = it.normalizeEmailInput().take(100)
            },
            placeholder = "用于接收账户通知（选填）",
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
        )
    }
}
