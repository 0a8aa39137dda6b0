/*
 * Connection details for an OpenIM session, with the user token's expiry.
 */
package com.belleria.feature.sidecar.transport

import java.time.Instant

data class OpenIMCredential(
    val wsUrl: String,
    val platformId: Int,
    val userToken: String,
    val tokenExpiresAt: Instant,
)
