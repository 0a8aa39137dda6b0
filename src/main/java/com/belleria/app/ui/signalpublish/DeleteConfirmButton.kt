/*
 * Renders the confirming button of the delete dialog: a click hides the confirmation and asks the
 * ViewModel to delete the signal, handing onSignalDeleted through as its callback.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun DeleteConfirmButton(
    viewModel: SignalDetailViewModel,
    onSignalDeleted: () -> Unit,
    showDeleteConfirm: MutableState<Boolean>,
    content: @Composable RowScope.() -> Unit
) {
    val onDeleteConfirmClick = remember(viewModel, onSignalDeleted) {
        {
            // Hidden before the delete call, so the dialog closes at once.
            showDeleteConfirm.value = false
            viewModel.deleteSignal(onSignalDeleted)
        }
    }
    TextButton(
        onClick = onDeleteConfirmClick,
        content = content
    )
}
