/*
 * One directory level: its parent handle, display name and child entries.
 */
package com.belleria.feature.sidecar.domain

data class SidecarDirectoryLevel(
    val parentHandle: String,
    val displayName: String,
    val entries: List<SidecarDirectoryEntry>
)
