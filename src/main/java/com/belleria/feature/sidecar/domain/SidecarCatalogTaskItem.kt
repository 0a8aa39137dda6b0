/*
 * Holds one catalog entry for a conversation on a device and derives a composite id and a running
 * flag from its fields.
 */
package com.belleria.feature.sidecar.domain

data class SidecarCatalogTaskItem(
    val deviceId: String,
    val key: SidecarConversationKey,
    val title: String,
    val cwdLabel: String,
    val workspaceId: String?,
    val workspaceName: String?,
    val status: String,
    val updatedAtUnixMs: Long,
    val isActive: Boolean,
    val catalogComplete: Boolean = true,
    val catalogStale: Boolean = false,
    val catalogError: String = "",
    val isArchived: Boolean = false,
) {
    /**
     * Joins the three ids with slashes, so device d1, agent a2 and conversation c3 give d1/a2/c3.
     */
    val id: String get() = "$deviceId/${key.agentInstanceId}/${key.conversationId}"

    val isRunning: Boolean
        get() {
            // Archived wins over everything, even when isActive is true.
            if (isArchived) {
                return false
            }
            if (isActive) {
                return true
            }
            // The match ignores case and checks substrings, so IN_PROGRESS or Running counts, as
            // does any status containing progress.
            val normalized = status.lowercase()
            return normalized.contains("in_progress") || normalized.contains("running") || normalized.contains("progress")
        }
}
