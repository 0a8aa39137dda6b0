/*
 * Renders a full-width, single-line text field for a phone number, backed by caller-owned
 * MutableState. Each edit writes the raw text back unchanged, so the caller gets no format or
 * digit checks here.
 */
package com.belleria.feature.profile.ui.invoice

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.belleria.core.ui.theme.NcColors

@Composable
internal fun PhoneField(phone: MutableState<String>) {
    // Container and indicator colours are set to transparent, so no background fill or underline
    // is drawn in either focus state.
    TextField(
        value = phone.value,
        onValueChange = { phone.value = it },
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text("请输入电话号码") },
        singleLine = true,
        colors = TextFieldDefaults.colors(
            focusedTextColor = NcColors.messageTitle,
            unfocusedTextColor = NcColors.messageTitle,
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
        ),
    )
}
