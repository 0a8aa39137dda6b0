/*
 * Defines a one-button notice dialog and its state. A null state hides the dialog, and "知道了" is
 * the button text when confirmText is omitted.
 */
package com.belleria.core.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import com.belleria.core.ui.theme.NcColors

/** 只有一个确认按钮的告知弹窗状态。 */
data class NcInformDialogState(
    val title: String,
    val message: String,
    val confirmText: String = "知道了",
)

/** state 为 null 时不显示。 */
@Composable
fun NcInformDialog(
    state: NcInformDialogState?,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    /**
     * A null state returns before anything is composed. The caller shows and hides the dialog by
     * setting the state; onConfirm does not hide it on its own.
     */
    val s = state ?: return
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text(s.confirmText, color = NcColors.Primary)
            }
        },
        title = { Text(s.title) },
        text = { Text(s.message) },
    )
}
