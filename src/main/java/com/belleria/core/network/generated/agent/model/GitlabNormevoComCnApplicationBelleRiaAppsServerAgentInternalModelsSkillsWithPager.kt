/*
 * A total and one page of Skills; neither has a default, so decoding fails if either is absent.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsSkillsWithPager(
    @Json(name = "total") val total: Int,
    @Json(name = "data") val `data`: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsSkill>,
)
