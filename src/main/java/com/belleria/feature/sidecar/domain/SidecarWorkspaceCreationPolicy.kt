package com.belleria.feature.sidecar.domain

/** Merges the workspaces returned by a create command into the current option list. */
object SidecarWorkspaceCreationPolicy {
    fun mergeCreateResult(
        current: List<AssistantWorkDirectoryOption>,
        returned: List<SidecarWorkspace>,
        agentInstanceId: String,
        requestedDisplayName: String,
    ): SidecarWorkspaceCreationResult? {
        // Prefer exact display-name match to identify the created workspace; otherwise
        // accept a single returned workspace for that agent. Zero or ambiguous results
        // yield null.
        val sameAgent = returned.filter { it.agentInstanceId == agentInstanceId }
        // firstOrNull keeps the first of several same-name matches; singleOrNull applies only when
        // no name matches.
        val created = sameAgent.firstOrNull { it.displayName == requestedDisplayName }
            ?: sameAgent.singleOrNull()
            ?: return null
        // A blank id would become both the option id and its path, so the result is rejected.
        if (created.workspaceId.isBlank()) return null
        val option = AssistantWorkDirectoryOption(
            created.workspaceId,
            created.displayName.ifBlank { requestedDisplayName },
            created.workspaceId,
            true,
            false,
        )
        // Build a new list; the input options are not mutated.
        val merged = (current.filterNot { it.id == option.id } + option)
            .sortedBy { it.name.lowercase() }
        return SidecarWorkspaceCreationResult(workspaces = merged, createdWorkspace = option)
    }
}
