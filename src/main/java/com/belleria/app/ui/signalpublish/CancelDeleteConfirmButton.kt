/*
 * Renders a text button that dismisses the delete confirmation by setting the shared
 * showDeleteConfirm flag to false.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun CancelDeleteConfirmButton(
    showDeleteConfirm: MutableState<Boolean>,
    content: @Composable RowScope.() -> Unit
) {
    // Remembered without keys, so it keeps writing to the first showDeleteConfirm state it
    // received.
    val onDeleteDismiss = remember {
        {
            showDeleteConfirm.value = false
        }
    }
    TextButton(
        onClick = onDeleteDismiss,
        content = content
    )
}
