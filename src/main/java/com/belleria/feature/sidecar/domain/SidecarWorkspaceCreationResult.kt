/*
 * Pairs the merged, name-sorted option list with the option built for the created workspace.
 */
package com.belleria.feature.sidecar.domain

data class SidecarWorkspaceCreationResult(
    val workspaces: List<AssistantWorkDirectoryOption>,
    val createdWorkspace: AssistantWorkDirectoryOption,
)
