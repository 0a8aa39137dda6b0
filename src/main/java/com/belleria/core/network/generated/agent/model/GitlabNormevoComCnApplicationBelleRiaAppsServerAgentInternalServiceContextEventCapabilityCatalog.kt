/*
 * Maps a JSON capability catalog onto Kotlin values through Moshi's @Json key names. It holds a
 * client settings object, a transport object, a schema version string, and lists of page, scenario
 * and task entries. None of the six properties is nullable or has a default value.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventCapabilityCatalog(
    @Json(name = "client") val client: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventCapabilityCatalogClient,
    @Json(name = "pages") val pages: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventPageCapabilityCatalog>,
    @Json(name = "scenarios") val scenarios: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventScenarioCapability>,
    @Json(name = "schemaVersion") val schemaVersion: String,
    @Json(name = "tasks") val tasks: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventTaskCapabilityCatalog>,
    @Json(name = "transport") val transport: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventCapabilityCatalogTransport
)
