/*
 * Holds an agent's selectable execution models for one scope, with default and current selections,
 * a more-results flag and the search query.
 */
package com.belleria.feature.sidecar.domain

data class SidecarExecutionProfileCatalog(
    val agentInstanceId: String,
    val workspaceId: String?,
    val scope: SidecarExecutionProfileScope,
    val catalogRevision: ByteArray,
    val models: List<SidecarExecutionProfileModel>,
    val defaultSelection: SidecarExecutionProfileSelection?,
    val currentSelection: SidecarExecutionProfileSelection?,
    val hasMore: Boolean,
    val searchQuery: String,
)
