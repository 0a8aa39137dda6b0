/*
 * Reads one attachment by passing the conversation, work id and attachment id unchanged to the
 * control channel's readAttachment and returning the payload it gives back.
 */
package com.belleria.feature.sidecar.ui

import com.belleria.feature.sidecar.control.SidecarControlChannel
import com.belleria.feature.sidecar.domain.SidecarAttachmentPayload
import com.belleria.feature.sidecar.domain.SidecarConversationKey

internal suspend fun readAttachmentResult(
    channel: SidecarControlChannel,
    conversation: SidecarConversationKey,
    workId: String,
    attachmentId: String
): SidecarAttachmentPayload {
    return channel.readAttachment(conversation, workId, attachmentId)
}
