/*
 * Holds the connection URL, platform id, token and token expiry.
 */
package com.belleria.feature.sidecar.platform

data class OpenIMCredentialResponse(
    val wsUrl: String,
    val platformId: Int,
    val userToken: String,
    val tokenExpiresAt: String,
)
