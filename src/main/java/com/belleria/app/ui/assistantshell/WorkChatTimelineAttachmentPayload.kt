/*
 * Deferred lookup of one attachment payload on a user message, keyed by the message's activityId
 * and the attachment's resourceId.
 */
package com.belleria.app.ui.assistantshell

import com.belleria.feature.sidecar.domain.SidecarAttachmentMetadata
import com.belleria.feature.sidecar.domain.SidecarAttachmentPayload
import com.belleria.feature.sidecar.domain.SidecarTimelineEntry

private class WorkChatTimelineAttachmentPayload(
    private val cachedAttachment: (String, String) -> SidecarAttachmentPayload?,
    private val entry: SidecarTimelineEntry,
    private val attachment: SidecarAttachmentMetadata,
) : () -> SidecarAttachmentPayload? {
    override fun invoke(): SidecarAttachmentPayload? {
        // Expects entry to be a UserMessage, and any other entry type fails the cast when invoked.
        return cachedAttachment(
            (entry as SidecarTimelineEntry.UserMessage).activityId,
            attachment.resourceId,
        )
    }
}
