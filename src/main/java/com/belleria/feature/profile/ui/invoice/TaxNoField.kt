/*
 * Renders a full-width, single-line text field for the taxpayer identification number, backed by
 * caller-owned MutableState. Every edit is stored as typed, with no trimming or length limit, and
 * the caller reads the value from the same state.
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
internal fun TaxNoField(taxNo: MutableState<String>) {
    // Transparent container and indicator colours leave only the text, in NcColors.messageTitle,
    // visible whether or not the field is focused.
    TextField(
        value = taxNo.value,
        onValueChange = { taxNo.value = it },
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text("请输入纳税人识别号") },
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
