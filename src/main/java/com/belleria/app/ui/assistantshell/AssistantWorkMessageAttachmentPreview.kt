package com.belleria.app.ui.assistantshell

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.belleria.feature.sidecar.domain.SidecarAttachmentPayload

internal suspend fun previewAttachment(
    onPreview: (SidecarAttachmentPayload) -> Unit,
    payloadState: MutableState<SidecarAttachmentPayload?>,
    loading: MutableState<Boolean>,
    failed: MutableState<Boolean>,
    currentLoad: State<suspend (Boolean) -> SidecarAttachmentPayload?>,
    loadId: MutableIntState,
    image: Boolean
) {
    // onPreview runs only when a payload comes back; a null result skips it without any further
    // signal here.
    loadAttachmentPayload(payloadState, loading, failed, currentLoad, loadId, image)?.let(onPreview)
}
