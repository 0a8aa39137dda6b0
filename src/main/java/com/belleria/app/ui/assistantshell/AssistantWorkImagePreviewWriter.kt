/*
 * Overwrites or creates the file with the attachment's raw bytes; IO errors propagate to the
 * caller.
 */
package com.belleria.app.ui.assistantshell

import com.belleria.feature.sidecar.domain.SidecarAttachmentPayload
import java.io.File

internal fun writeImagePreviewBytes(file: File, payload: SidecarAttachmentPayload) {
    file.writeBytes(payload.data)
}
