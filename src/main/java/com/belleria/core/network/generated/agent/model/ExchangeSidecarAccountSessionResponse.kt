/*
 * Holds the session data Moshi reads back: an access token with its expiry string, account issuer
 * and subject, deviceId, refreshCredential and a credentialGeneration number.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * credentialGeneration is the only Long; the other six fields are non-nullable Strings.
 */
data class ExchangeSidecarAccountSessionResponse(
    @Json(name = "accessToken")
    val accessToken: String,
    @Json(name = "accessTokenExpiresAt")
    val accessTokenExpiresAt: String,
    @Json(name = "accountIssuer")
    val accountIssuer: String,
    @Json(name = "accountSubject")
    val accountSubject: String,
    @Json(name = "credentialGeneration")
    val credentialGeneration: Long,
    @Json(name = "deviceId")
    val deviceId: String,
    @Json(name = "refreshCredential")
    val refreshCredential: String,
)
