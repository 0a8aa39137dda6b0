/*
 * Lazy-list row for the contact name, bound to state the caller owns.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun LazyItemScope.ContactNameItem(contactName: MutableState<String>) {
    SellerAccountInputField(
        label = "联系人姓名 *",
        value = contactName.value,
        onValueChange = { contactName.value = it.take(30) },
        placeholder = "收款与结算联系人",
    )
}
