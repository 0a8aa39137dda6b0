/*
 * Holds an authentication envelope read from JSON by Moshi: the expiry, scheme and token, each
 * kept as an unparsed string.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceProviderClientSessionConnectionAuthEnvelope(
    @Json(name = "expiresAt")
    val expiresAt: String,
    @Json(name = "scheme")
    val scheme: String,
    @Json(name = "token")
    val token: String
)
