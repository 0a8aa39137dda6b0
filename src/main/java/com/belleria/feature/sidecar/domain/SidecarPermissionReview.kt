/*
 * Groups permission review items under a workspace label, warning and action label.
 */
package com.belleria.feature.sidecar.domain

data class SidecarPermissionReview(
    val workspaceLabel: String,
    val warning: String,
    val actionLabel: String,
    val items: List<SidecarPermissionReviewItem>
)
