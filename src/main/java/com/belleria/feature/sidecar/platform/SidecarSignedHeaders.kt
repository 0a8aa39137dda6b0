/*
 * Carries the four signature values that executeSignedHttpRequest copies into request headers.
 */
package com.belleria.feature.sidecar.platform

data class SidecarSignedHeaders(
    val authorization: String,
    val timestamp: String,
    val nonce: String,
    val signature: String,
)
