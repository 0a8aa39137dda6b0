/*
 * Maps a JSON object that holds a data array of market item entries and a total count, read as its
 * own Long.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceSkillMarketMarketListResult(
    @Json(name = "data") val data: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceSkillMarketMarketItem>, 
    @Json(name = "total") val total: Long, 
)
