/*
 * Listing entry identified by handle, flagged as selectable and/or expandable.
 */
package com.belleria.feature.sidecar.domain

data class SidecarDirectoryEntry(
    val handle: String,
    val displayName: String,
    val selectable: Boolean,
    val expandable: Boolean
)
