/*
 * Writes an attachment's bytes to a user-chosen URI on the IO dispatcher and reports the outcome
 * as a text message in the given state.
 */
package com.belleria.app.ui.assistantshell

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.belleria.feature.sidecar.domain.SidecarAttachmentPayload
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun saveAttachment(
    context: Context,
    uri: Uri,
    payload: SidecarAttachmentPayload,
    message: MutableState<String>
) {
    message.value =
        try {
            withContext(Dispatchers.IO) {
                // A null stream from the resolver raises an error, so the catch below turns it
                // into the shown message.
                context.contentResolver.openOutputStream(uri)?.use { output ->
                    output.write(payload.data)
                } ?: error("无法写入所选文件")
            }
            "附件已保存"
        } catch (error: Exception) {
            error.message ?: "附件保存失败"
        }
}
