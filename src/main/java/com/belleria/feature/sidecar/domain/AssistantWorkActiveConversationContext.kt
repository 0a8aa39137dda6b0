package com.belleria.feature.sidecar.domain

data class AssistantWorkActiveConversationContext(
    val key: SidecarConversationKey,
    val route: SidecarNewTaskRoute?,
    val directory: AssistantWorkDirectoryOption?,
) {
    /** Trimmed directory id, returned only for the project route and only when non-empty. */
    val executionProfileWorkspaceId: String?
        get() {
            val id = directory?.id?.trim() ?: return null
            // A whitespace-only id trims to empty, so it yields null rather than a blank workspace
            // id.
            return id.takeIf { route == SidecarNewTaskRoute.PROJECT && it.isNotEmpty() }
        }
}
