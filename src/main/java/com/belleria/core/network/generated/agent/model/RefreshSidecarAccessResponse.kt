/*
 * Holds a refreshed access token read from JSON; its expiry stays a raw String that callers must
 * parse.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class RefreshSidecarAccessResponse(
    @Json(name = "accessToken") val accessToken: String,
    @Json(name = "accessTokenExpiresAt") val accessTokenExpiresAt: String,
    @Json(name = "credentialGeneration") val credentialGeneration: Long
)
