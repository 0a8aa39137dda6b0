package com.belleria.feature.sidecar.domain

/** Assistant Work directory/project picker option; bound to one agent sidecar. */
data class AssistantWorkDirectoryOption(
    val id: String,
    val name: String,
    val sidecarHandle: String,
    val isSelectable: Boolean,
    val isExpandable: Boolean,
)
