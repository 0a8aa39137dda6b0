/*
 * A queued follow-up message with text, creation time and optional image attachments.
 */
package com.belleria.feature.sidecar.domain

data class SidecarQueuedFollowUp(
    val id: String,
    val text: String,
    val createdAtUnixMs: Long,
    val attachments: List<SidecarOutboundImage> = emptyList(),
)
