/*
 * Shows a delete-or-cancel alert for a comment. The cancel button and an outside dismissal both
 * call onDismiss, and only the delete button calls onConfirm, so the caller must clear visible in
 * both callbacks.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/** 删除评论确认框；[visible] 为 false 时不显示。 */
@Composable
internal fun SignalCommentDeleteConfirmDialog(
    visible: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    if (!visible) return
    AlertDialog(
        onDismissRequest = onDismiss,
        text = { Text("确定删除这条评论？") },
        confirmButton = { TextButton(onClick = onConfirm) { Text("删除") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}
