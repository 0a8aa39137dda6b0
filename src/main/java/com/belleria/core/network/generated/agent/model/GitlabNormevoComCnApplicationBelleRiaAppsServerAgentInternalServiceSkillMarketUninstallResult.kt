/*
 * Has the same JSON shape as the install result, with a required name, status, skillID and userID,
 * but decodes into a separate type.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceSkillMarketUninstallResult(
    @Json(name = "name") val name: String, 
    @Json(name = "skillID") val skillID: Long, 
    @Json(name = "status") val status: String, 
    @Json(name = "userID") val userID: Long, 
)
