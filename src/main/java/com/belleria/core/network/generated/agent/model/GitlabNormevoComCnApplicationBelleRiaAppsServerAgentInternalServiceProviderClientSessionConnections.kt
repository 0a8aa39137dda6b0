/*
 * Describes one provider session as Moshi-mapped JSON: its connections, session identifier, expiry
 * and schema version, all declared non-null with no defaults.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceProviderClientSessionConnections(
    @Json(name = "connections")
    val connections: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceProviderClientSessionConnection>,
    @Json(name = "expiresAt")
    val expiresAt: String,
    @Json(name = "providerSessionID")
    val providerSessionID: String,
    @Json(name = "schemaVersion")
    val schemaVersion: String
)
