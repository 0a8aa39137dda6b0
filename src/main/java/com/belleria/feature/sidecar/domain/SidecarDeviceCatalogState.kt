/*
 * Snapshot of a device's task catalog at one revision and time; archive data defaults to empty.
 */
package com.belleria.feature.sidecar.domain

data class SidecarDeviceCatalogState(
    val revision: Long,
    val observedAtUnixMs: Long,
    val tasks: List<SidecarCatalogTaskItem>,
    val archiveStates: Map<SidecarConversationKey, SidecarConversationArchiveState> = emptyMap(),
    val archivedTasks: List<SidecarCatalogTaskItem> = emptyList()
)
