/*
 * Pairs an archived flag with its observation time and catalog revision.
 */
package com.belleria.feature.sidecar.domain

data class SidecarConversationArchiveState(
    val archived: Boolean,
    val observedAtUnixMs: Long,
    val catalogRevision: Long,
)
