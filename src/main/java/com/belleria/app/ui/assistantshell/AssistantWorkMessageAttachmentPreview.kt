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

/**
 * Returns the cached payload, or loads it once and caches it. Only the newest load (by loadId)
 * writes its result; a failure, or an image attachment that comes back as another type, marks
 * failed and yields null.
 */
internal suspend fun loadAttachmentPayload(
    payloadState: MutableState<SidecarAttachmentPayload?>,
    loading: MutableState<Boolean>,
    failed: MutableState<Boolean>,
    currentLoad: State<suspend (Boolean) -> SidecarAttachmentPayload?>,
    loadId: MutableIntState,
    image: Boolean,
): SidecarAttachmentPayload? {
    payloadState.value?.let { return it }
    val id = loadId.intValue + 1
    loadId.intValue = id
    // A retry after a failure forces a fresh fetch.
    val forceFetch = failed.value
    loading.value = true
    failed.value = false
    return try {
        val loaded = currentLoad.value(forceFetch)
        if (loaded == null || (image && !loaded.mediaType.startsWith("image/"))) {
            if (loadId.intValue == id) failed.value = true
            null
        } else {
            if (loadId.intValue == id) payloadState.value = loaded
            loaded
        }
    } catch (cause: kotlinx.coroutines.CancellationException) {
        throw cause
    } catch (_: Exception) {
        if (loadId.intValue == id) failed.value = true
        null
    } finally {
        if (loadId.intValue == id) loading.value = false
    }
}
