/*
 * Maps a registration reply's JSON onto Kotlin properties through Moshi's @Json key names.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * All five fields are non-null, and the token expiry stays an unparsed string.
 */
data class RegisterResponse(
    @Json(name = "accessToken")
    val accessToken: String,
    @Json(name = "accessTokenExpiresAt")
    val accessTokenExpiresAt: String,
    @Json(name = "credentialGeneration")
    val credentialGeneration: Long,
    @Json(name = "mobileInstallationId")
    val mobileInstallationId: String,
    @Json(name = "refreshCredential")
    val refreshCredential: String,
)
