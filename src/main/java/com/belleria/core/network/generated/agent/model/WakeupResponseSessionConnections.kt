/*
 * Moshi model grouping a provider session's connections with its expiry and schema version.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Every field is required; connections may be an empty list but not missing.
 */
data class WakeupResponseSessionConnections(
    @param:Json(name = "connections")
    val connections: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceProviderClientSessionConnection>,
    @param:Json(name = "expiresAt")
    val expiresAt: String,
    @param:Json(name = "providerSessionID")
    val providerSessionID: String,
    @param:Json(name = "schemaVersion")
    val schemaVersion: String
)
