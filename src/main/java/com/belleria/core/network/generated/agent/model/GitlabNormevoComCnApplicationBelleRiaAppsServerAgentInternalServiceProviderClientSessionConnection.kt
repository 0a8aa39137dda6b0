/*
 * Describes one connection of a client session by its capability and connection kind, both
 * required; the auth envelope, channel reference and public endpoint are optional and default to
 * null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceProviderClientSessionConnection (
    @Json(name = "capability")
    val capability: kotlin.String,
    @Json(name = "connectionKind")
    val connectionKind: kotlin.String,
    @Json(name = "authEnvelope")
    val authEnvelope: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceProviderClientSessionConnectionAuthEnvelope? = null,
    @Json(name = "channelRef")
    val channelRef: kotlin.String? = null,
    @Json(name = "publicEndpoint")
    val publicEndpoint: kotlin.String? = null
)
