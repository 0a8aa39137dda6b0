/*
 * Bundles the credential generation, an optional credential, the own user ID, string-keyed
 * channels and the limits.
 */
package com.belleria.feature.sidecar.transport

data class OpenIMSessionMaterial(
    val transportCredentialGeneration: Long,
    val credential: OpenIMCredential?,
    val selfTransportUserId: String,
    val channels: Map<String, OpenIMChannel>,
    val limits: OpenIMLimits,
)
