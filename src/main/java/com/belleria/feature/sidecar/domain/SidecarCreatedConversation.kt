/*
 * Bundles a created conversation's key, display name and optional workspace id.
 */
package com.belleria.feature.sidecar.domain

data class SidecarCreatedConversation(
    val key: SidecarConversationKey,
    val displayName: String,
    val workspaceId: String?,
)
