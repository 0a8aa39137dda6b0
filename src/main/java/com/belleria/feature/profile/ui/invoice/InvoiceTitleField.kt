/*
 * Renders a full-width, single-line text field for the invoice title. Its text lives in a
 * MutableState owned by the caller, so each keystroke writes back into that state and the caller
 * reads the current title from it.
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
internal fun InvoiceTitleField(title: MutableState<String>) {
    // Transparent container and indicator colours remove the fill and underline, so only the text
    // in NcColors.messageTitle and the placeholder show.
    TextField(
        value = title.value,
        onValueChange = { title.value = it },
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text("请输入发票抬头") },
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
