/*
 * Picks the turn-start workspace id from the active conversation when it matches, and otherwise
 * from the selected agent route and directory.
 */
package com.belleria.feature.sidecar.domain

/**
 * Resolves the workspace id for a turn start; only PROJECT routes with a non-blank id yield one.
 */
object AssistantWorkExecutionProfileContextPolicy {
    fun resolveTurnStartWorkspaceId(
        activeConversationMatches: Boolean,
        activeConversationRoute: SidecarNewTaskRoute?,
        activeConversationWorkspaceId: String?,
        selectedAgentRoute: SidecarNewTaskRoute?,
        selectedDirectoryId: String?,
    ): String? {
        // A matching conversation decides alone, and the selection is ignored even when this
        // returns null.
        if (activeConversationMatches) {
            // Null and blank ids become empty, e.g. " ws1 " yields "ws1".
            val activeWorkspaceId = activeConversationWorkspaceId?.trim().orEmpty()
            if (
                activeConversationRoute == SidecarNewTaskRoute.PROJECT &&
                activeWorkspaceId.isNotEmpty()
            ) {
                return activeWorkspaceId
            }
            return null
        }

        // The selected directory id serves as the workspace id.
        val selectedDirectory = selectedDirectoryId?.trim().orEmpty()
        if (
            selectedAgentRoute == SidecarNewTaskRoute.PROJECT &&
            selectedDirectory.isNotEmpty()
        ) {
            return selectedDirectory
        }
        return null
    }
}
