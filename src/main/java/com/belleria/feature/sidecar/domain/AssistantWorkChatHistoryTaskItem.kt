/*
 * Holds one task row's data and derives its display text. timeText and meta call the formatting
 * helpers on every read, so the relative wording follows the current clock rather than the time
 * the item was created.
 */
package com.belleria.feature.sidecar.domain

/**
 * Immutable task row shown in the work chat history.
 */
data class AssistantWorkChatHistoryTaskItem(
    val id: String,
    val deviceId: String,
    val workstationName: String,
    val isWorkstationOnline: Boolean,
    val agentInstanceId: String,
    val agentName: String,
    val conversationId: String,
    val title: String,
    val subtitle: String,
    val projectName: String,
    val workspaceId: String?,
    val cwdLabel: String,
    val updatedAtUnixMs: Long,
    val isRunning: Boolean,
    val unavailableReason: String? = null,
    val isArchived: Boolean = false,
) {
    /**
     * A row is controllable exactly when unavailableReason is null.
     */
    val isControllable: Boolean
        get() = unavailableReason == null

    val timeText: String
        get() = AssistantWorkChatHistoryFormatting.relativeTime(updatedAtUnixMs)

    val meta: String
        get() = AssistantWorkChatHistoryFormatting.meta(workstationName, agentName, projectName, updatedAtUnixMs)
}
