/*
 * Describes one reviewable command: its source, event matcher, execution limits, configured
 * enablement, trust state and whether it can be selected.
 */
package com.belleria.feature.sidecar.domain

data class SidecarPermissionReviewItem(
    val id: String,
    val title: String,
    val command: String,
    val sourcePath: String,
    val event: String,
    val matcher: String,
    val executionType: String,
    val executionMode: String,
    val timeoutMs: Long,
    val maxOutputBytes: Long,
    val configuredEnabled: Boolean,
    val trustState: String,
    val selectable: Boolean
)
