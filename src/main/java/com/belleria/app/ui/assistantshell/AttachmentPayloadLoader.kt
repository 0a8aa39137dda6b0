/*
 * Binds one timeline entry and one attachment so that load only needs the force-fetch flag, then
 * passes the entry's activity id, the attachment's resource id and that flag to the injected
 * reader.
 */
package com.belleria.app.ui.assistantshell

import com.belleria.feature.sidecar.domain.SidecarAttachmentMetadata
import com.belleria.feature.sidecar.domain.SidecarAttachmentPayload
import com.belleria.feature.sidecar.domain.SidecarTimelineEntry

internal class AttachmentPayloadLoader(
    private val readAttachment: suspend (String, String, Boolean) -> SidecarAttachmentPayload,
    private val entry: SidecarTimelineEntry,
    private val attachment: SidecarAttachmentMetadata
) {
    /**
     * The entry must be a UserMessage; any other subtype makes the cast throw ClassCastException
     * before the reader runs.
     */
    suspend fun load(forceFetch: Boolean): SidecarAttachmentPayload =
        readAttachment(
            (entry as SidecarTimelineEntry.UserMessage).activityId,
            attachment.resourceId,
            forceFetch
        )
}
