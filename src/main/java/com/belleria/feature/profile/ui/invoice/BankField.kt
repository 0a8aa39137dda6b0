/*
 * Binds a bank-name text entry to caller-owned state, writing each edit straight back through
 * InvoicePlainTextField.
 */
package com.belleria.feature.profile.ui.invoice

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun BankField(bank: MutableState<String>) {
    InvoicePlainTextField(
        value = bank.value,
        onValueChange = { bank.value = it },
        placeholder = "请输入开户行",
    )
}
