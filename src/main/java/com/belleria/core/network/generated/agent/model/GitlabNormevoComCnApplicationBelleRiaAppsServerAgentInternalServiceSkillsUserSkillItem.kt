/*
 * Moshi JSON model for one user skill entry, with each property bound to the key in its @Json
 * annotation.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * All five properties are non-null and have no defaults.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceSkillsUserSkillItem(
    @Json(name = "config") val config: String,
    @Json(name = "description") val description: String,
    @Json(name = "name") val name: String,
    @Json(name = "skillID") val skillID: Long,
    @Json(name = "source") val source: String
)
