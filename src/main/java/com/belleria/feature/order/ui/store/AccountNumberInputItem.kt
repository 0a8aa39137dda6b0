/*
 * Renders the account-number input as a lazy-list item bound to a shared MutableState, so the form
 * sees every edit; the label depends on needLicenseUpload.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.KeyboardType

private class AccountNumberInputItem(
    private val needLicenseUpload: Boolean,
    private val accountNo: MutableState<String>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        val accountNoLabel = if (needLicenseUpload) "账户号 *" else "银行卡号 *"
        // Each edit keeps only digits and is capped at 30 characters, so pasting "6222 0000-12"
        // stores "6222000012".
        SellerAccountInputField(
            label = accountNoLabel,
            value = accountNo.value,
            onValueChange = {
                accountNo.value = it.filter(Char::isDigit).take(30)
            },
            placeholder = "仅用于结算，不支持扣款",
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )
    }
}
