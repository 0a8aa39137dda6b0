/*
 * One declared capability; the gate reads name, isEnabled and blockedReason, which defaults to
 * empty.
 */
package com.belleria.feature.sidecar.domain

data class SidecarCapabilityItem(
        val name: String,
        val isEnabled: Boolean,
        val blockedReason: String = "",
        val supportedFileTypes: List<SidecarSupportedFileType> = emptyList(),
)
