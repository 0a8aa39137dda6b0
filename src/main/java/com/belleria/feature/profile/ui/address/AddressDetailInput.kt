/*
 * Shows the editor's detail address in a full-width, non-single-line AddressLineInput and hands
 * each edit, unchanged, to onAddressChange, so the caller decides how state updates.
 */
package com.belleria.feature.profile.ui.address

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.belleria.feature.profile.AddressEditorState

@Composable
fun AddressDetailInput(editor: AddressEditorState, onAddressChange: (String) -> Unit) {
    AddressLineInput(
        value = editor.address,
        onValueChange = onAddressChange,
        modifier = Modifier.fillMaxWidth(),
        placeholder = "请输入详细地址",
        singleLine = false,
    )
}
