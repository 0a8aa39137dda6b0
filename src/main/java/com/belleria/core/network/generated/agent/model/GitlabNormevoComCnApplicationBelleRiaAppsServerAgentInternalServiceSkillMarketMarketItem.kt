/*
 * Maps one entry of the market list JSON. installCount, name, publishStatus and skillID are
 * required.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * The five trailing fields default to null, so the constructor can leave them out and readers must
 * check each one for null.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceSkillMarketMarketItem(
    @Json(name = "installCount") val installCount: Long, 
    @Json(name = "name") val name: String, 
    @Json(name = "publishStatus") val publishStatus: String, 
    @Json(name = "skillID") val skillID: Long, 
    @Json(name = "author") val author: String? = null, 
    @Json(name = "category") val category: String? = null, 
    @Json(name = "description") val description: String? = null, 
    @Json(name = "marketID") val marketID: String? = null, 
    @Json(name = "version") val version: String? = null, 
)
