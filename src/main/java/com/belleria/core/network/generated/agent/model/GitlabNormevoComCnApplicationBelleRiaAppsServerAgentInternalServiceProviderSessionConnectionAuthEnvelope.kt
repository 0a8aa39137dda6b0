/*
 * Maps a JSON object with three required string keys, expiresAt, scheme and token, onto an
 * immutable Kotlin value.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceProviderSessionConnectionAuthEnvelope(
    @Json(name = "expiresAt") val expiresAt: String, 
    @Json(name = "scheme") val scheme: String, 
    @Json(name = "token") val token: String, 
)
