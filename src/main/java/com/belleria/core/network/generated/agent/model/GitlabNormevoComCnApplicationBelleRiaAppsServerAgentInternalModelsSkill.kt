package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * An installed Skill; skillID is required.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsSkill(
    @Json(name = "skillID") val skillID: Long,
    @Json(name = "skillContent") val skillContent: String? = null,
    @Json(name = "category") val category: String? = null,
    @Json(name = "status") val status: String? = null
)
