/*
 * Lazy-list row for re-entering the password, bound to state the caller owns and later passes to
 * submission.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.KeyboardType

@Composable
internal fun LazyItemScope.ConfirmPasswordItem(confirmPassword: MutableState<String>) {
    SellerAccountInputField(
        label = "确认提现密码 *",
        value = confirmPassword.value,
        onValueChange = { confirmPassword.value = it.filter { c -> c.isDigit() }.take(6) },
        placeholder = "再次输入",
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
    )
}
