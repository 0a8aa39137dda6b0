/*
 * Describes one sidecar device; only the online flag and agent list are mutable, so they can
 * change in place.
 */
package com.belleria.feature.sidecar.domain

data class SidecarDevice(
    val deviceId: String,
    val deviceGrantId: String,
    val name: String,
    val platform: String = "",
    val role: String = "",
    val sidecarVersion: String = "",
    val status: String = "",
    var isOnline: Boolean = false,
    var agentInstances: List<SidecarAgentInstance> = emptyList()
)
