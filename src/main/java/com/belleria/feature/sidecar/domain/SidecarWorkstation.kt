/*
 * Describes one workstation, whose deviceGrantId defaults to its id when the caller omits it.
 */
package com.belleria.feature.sidecar.domain

data class SidecarWorkstation(
    val id: String,
    val deviceGrantId: String = id,
    val name: String,
    val isOnline: Boolean,
    val statusText: String,
)
