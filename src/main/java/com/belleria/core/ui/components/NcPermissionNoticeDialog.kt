/*
 * Shows an explanation dialog from an NcPermissionNotice, and builds such a notice for camera
 * access whose text names the feature, the permission and its use.
 */
package com.belleria.core.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
fun NcPermissionNoticeDialog(
    notice: NcPermissionNotice?,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // A null notice renders nothing, so callers hide the dialog by passing null.
    val shown = notice ?: return
    // Dismissing by tapping outside or pressing back calls onDismiss, the same handler as the
    // dismiss button.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text(shown.confirmText)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(shown.dismissText)
            }
        },
        title = {
            Text(shown.title)
        },
        text = {
            Text(shown.message)
        },
    )
}

fun ncCameraPermissionNotice(
    featureName: String,
    usage: String,
    permissionName: String = "相机权限",
): NcPermissionNotice {
    // permissionName goes into both the title and the message, so overriding it changes both.
    return NcPermissionNotice(
        title = "申请$permissionName",
        message = "为使用$featureName，应用需要向您申请$permissionName，用于$usage。" +
            "您确认后才会继续弹出系统权限申请。",
        confirmText = "继续申请",
        dismissText = "暂不允许",
    )
}
