/*
 * Lazy-list row for the contact phone number, shown with a numeric keyboard and bound to state the
 * caller owns.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.KeyboardType

@Composable
internal fun LazyItemScope.ContactPhoneItem(contactPhone: MutableState<String>) {
    SellerAccountInputField(
        label = "手机号 *",
        value = contactPhone.value,
        onValueChange = { contactPhone.value = it.filter { c -> c.isDigit() }.take(11) },
        placeholder = "接收到款通知",
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
    )
}
