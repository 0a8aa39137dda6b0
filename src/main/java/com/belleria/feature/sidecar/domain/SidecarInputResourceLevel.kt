/*
 * One listing level: optional directory, parent handle, entries and a continuation cursor.
 */
package com.belleria.feature.sidecar.domain

data class SidecarInputResourceLevel(
    val directory: SidecarInputResource?,
    val parentHandle: String,
    val entries: List<SidecarInputResource>,
    val nextCursor: String
)
