/*
 * Shows a two-button confirmation dialog driven by a nullable state, and locks both buttons and
 * the dismiss gesture while an action is loading.
 */
package com.belleria.core.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import com.belleria.core.ui.theme.NcColors

/**
 * 通用确认弹窗。state 为 null 时不显示；加载中确认按钮不可点并显示 loadingText。
 */
@Composable
fun NcConfirmDialog(
    state: NcConfirmDialogState?,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit = {},
    /** Same as [onDismiss], under the name some screens use. */
    onCancel: () -> Unit = onDismiss,
) {
    // A null state returns before AlertDialog and composes nothing. The caller hides the dialog by
    // clearing the state, including after onConfirm.
    val s = state ?: return
    // Back presses and outside taps reach onCancel only when not loading, so the dialog stays up
    // until the pending action ends.
    AlertDialog(
        onDismissRequest = { if (!s.isLoading) onCancel() },
        confirmButton = {
            TextButton(onClick = onConfirm, enabled = !s.isLoading) {
                // When loading with a loadingText of "提交中", that text shows. When loading with a
                // blank loadingText, confirmText stays.
                Text(
                    text = if (s.isLoading && s.loadingText.isNotBlank()) s.loadingText else s.confirmText,
                    color = if (s.isDanger) NcColors.Error else NcColors.Primary,
                )
            }
        },
        dismissButton = {
            TextButton(onClick = onCancel, enabled = !s.isLoading) {
                Text(s.cancelText, color = NcColors.TextSecondary)
            }
        },
        title = { Text(s.title) },
        text = if (s.message.isBlank()) null else ({ Text(s.message) }),
    )
}
