/*
 * Renders the trade password input as a lazy-list item bound to a shared MutableState.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.KeyboardType

private class TradePasswordInputItem(
    private val tradePassword: MutableState<String>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Edits keep only digits and stop at six, so typing "12a3456789" stores "123456";
        // NumberPassword requests a numeric password keyboard.
        SellerAccountInputField(
            label = "提现密码 *",
            value = tradePassword.value,
            onValueChange = {
                tradePassword.value = it.filter(Char::isDigit).take(6)
            },
            placeholder = "6 位数字",
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        )
    }
}
