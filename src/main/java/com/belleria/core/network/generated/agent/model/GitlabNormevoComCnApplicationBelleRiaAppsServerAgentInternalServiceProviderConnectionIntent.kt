/*
 * Carries a client's connection intent as Moshi-mapped JSON: the capabilities and connection kinds
 * it supports, plus optional preferred ones.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceProviderConnectionIntent(
    @Json(name = "schemaVersion")
    val schemaVersion: String,
    @Json(name = "supportedCapabilities")
    val supportedCapabilities: List<String>,
    @Json(name = "supportedConnectionKinds")
    val supportedConnectionKinds: List<String>,
    @Json(name = "preferredCapabilities")
    val preferredCapabilities: List<String>? = null,
    @Json(name = "preferredConnectionKinds")
    val preferredConnectionKinds: List<String>? = null
)
