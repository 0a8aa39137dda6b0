/*
 * Wraps the address form in a lazy list item and forwards the form's four edit events to the view
 * model. Every lambda uses a safe call, so when viewModel is null each edit is dropped without
 * error.
 */
package com.belleria.feature.profile.ui.address

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belleria.feature.profile.AddressEditorState
import com.belleria.feature.profile.AddressViewModel

/** 地址编辑表单列表项，输入变化转交给可为空的 [AddressViewModel]。 */
@Composable
fun LazyItemScope.AddressEditItemContent(editor: AddressEditorState, viewModel: AddressViewModel?) {
    // Padding is 12dp on the sides and zero vertically, so this item adds no vertical gap of its
    // own; content is aligned to the top-left.
    Box(
        Modifier.padding(horizontal = 12.dp, vertical = 0.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // The form only receives editor and callbacks here; nothing in this item changes editor
        // directly.
        AddressFormSection(
            editor = editor,
            onReceiverNameChange = { viewModel?.onReceiverNameChange(it) },
            onPhoneChange = { viewModel?.onPhoneChange(it) },
            onAddressChange = { viewModel?.onAddressChange(it) },
            onToggleDefault = { viewModel?.toggleDefault() },
        )
    }
}
