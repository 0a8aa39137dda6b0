/*
 * Maps a JSON object with a name, a status and Long skillID and userID onto an immutable value,
 * with every field required.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceSkillMarketInstallResult(
    @Json(name = "name") val name: String, 
    @Json(name = "skillID") val skillID: Long, 
    @Json(name = "status") val status: String, 
    @Json(name = "userID") val userID: Long, 
)
