/*
 * Holds one workspace's ID, display name, owning Agent instance and registration timestamp.
 */
package com.belleria.feature.sidecar.domain

data class SidecarWorkspace(
    val agentInstanceId: String,
    val workspaceId: String,
    val displayName: String,
    val registeredAtUnixMs: Long,
)
