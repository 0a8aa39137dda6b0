/*
 * Moshi-mapped JSON request body for a tool update in which every field is optional and defaults
 * to null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * A caller sets fields by name and leaves the rest unset; only persona uses a nested generated
 * type instead of a string.
 */
data class PostToolUpdateRequest(
    @Json(name = "agentDisplayName") val agentDisplayName: String? = null,
    @Json(name = "background") val background: String? = null,
    @Json(name = "displayName") val displayName: String? = null,
    @Json(name = "evidence") val evidence: String? = null,
    @Json(name = "notes") val notes: String? = null,
    @Json(name = "persona") val persona: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentMemberProfileProfileUpdateInputPersona? = null,
    @Json(name = "preferences") val preferences: String? = null,
    @Json(name = "style") val style: String? = null,
)
