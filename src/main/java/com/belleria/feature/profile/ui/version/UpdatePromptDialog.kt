/*
 * Shows a dialog announcing a newer version from an UpdateInfo, rendering its HTML update log in a
 * scrollable TextView embedded through AndroidView. The isForce flag controls both ways out: when
 * it is set, outside taps and back presses do nothing and no dismiss button is built, so onConfirm
 * is the only exit. Callers decide whether the dialog is shown.
 */
package com.belleria.feature.profile.ui.version

import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.util.TypedValue
import android.widget.TextView
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.belleria.core.common.integration.UpdateInfo

private const val TAG = "UpdatePromptDialog"

@Composable
fun UpdatePromptDialog(
    updateInfo: UpdateInfo,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Keyed on updateInfo, so this logs once per new value, not on every recomposition.
    LaunchedEffect(updateInfo) {
        Log.d(TAG, "dialog composed: latest=${updateInfo.latestVersion} isForce=${updateInfo.isForce}")
    }

    AlertDialog(
        // Forced updates cannot be dismissed
        onDismissRequest = { if (!updateInfo.isForce) onDismiss() },
        title = { Text("发现新版本 ${updateInfo.latestVersion}", fontWeight = FontWeight.Bold) },
        text = {
            if (updateInfo.updateLog.isNotBlank()) {
                // Flag 0 is legacy HTML mode, and parsing repeats on each recomposition.
                val spanned = Html.fromHtml(updateInfo.updateLog, 0)
                // The factory builds the view once. Update reassigns the text, so a changed log
                // replaces the old one.
                AndroidView(
                    factory = { context ->
                        TextView(context).apply {
                            // Lets long logs scroll inside the view once the 280dp cap clips them.
                            movementMethod = ScrollingMovementMethod()
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                            setTextColor(0xFF745778.toInt())
                            text = spanned
                        }
                    },
                    update = { textView -> textView.text = spanned },
                    modifier = Modifier.heightIn(max = 280.dp)
                )
            }
        },
        confirmButton = {
            TextButton(onClick = onConfirm) { Text("立即更新") }
        },
        dismissButton = if (updateInfo.isForce) null else ({
            // Null is passed for forced updates, so this button never appears then.
            TextButton(onClick = onDismiss) { Text("稍后再说") }
        }),
    )
}
