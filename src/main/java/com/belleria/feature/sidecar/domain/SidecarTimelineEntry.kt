/*
 * Models the sidecar timeline as a closed set of entry kinds, each with a string id, so a `when`
 * over an entry can cover every case without an else branch.
 */
package com.belleria.feature.sidecar.domain

sealed class SidecarTimelineEntry {
    abstract val id: String

    /**
     * activityId falls back to the entry's own id when not passed, and attachments fall back to an
     * empty list.
     */
    data class UserMessage(
        override val id: String,
        val text: String,
        val activityId: String = id,
        val attachments: List<SidecarAttachmentMetadata> = emptyList()
    ) : SidecarTimelineEntry()

    data class AssistantMessage(
        override val id: String,
        val summary: String,
        val body: String
    ) : SidecarTimelineEntry()

    data class Reasoning(
        override val id: String,
        val summary: String
    ) : SidecarTimelineEntry()

    data class Activity(
        override val id: String,
        val title: String,
        val summary: String,
        val body: String,
        val statusLabel: String,
        val running: Boolean
    ) : SidecarTimelineEntry()

    data class ProcessGroup(
        override val id: String,
        val summary: String,
        val running: Boolean,
        val items: List<SidecarProcessActivity>
    ) : SidecarTimelineEntry()
}
