/*
 * Reply to a controller account session exchange, carrying an access token, its expiry time, the
 * account issuer and subject, and a refresh credential.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Every field is required and none has a default; the expiry comes through as a plain string
 * rather than a parsed time, and credentialGeneration is a Long.
 */
data class ExchangeControllerAccountSessionResponse(
    @Json(name = "accessToken") val accessToken: String,
    @Json(name = "accessTokenExpiresAt") val accessTokenExpiresAt: String,
    @Json(name = "accountIssuer") val accountIssuer: String,
    @Json(name = "accountSubject") val accountSubject: String,
    @Json(name = "credentialGeneration") val credentialGeneration: Long,
    @Json(name = "mobileInstallationId") val mobileInstallationId: String,
    @Json(name = "refreshCredential") val refreshCredential: String,
)
