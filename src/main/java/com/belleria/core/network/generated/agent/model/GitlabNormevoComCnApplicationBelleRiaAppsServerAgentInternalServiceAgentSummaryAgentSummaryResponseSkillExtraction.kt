/*
 * Holds a JSON object read through Moshi: accepted, draft and pending counts as Int plus a
 * headline string, with each JSON key matching its property name.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentSummaryAgentSummaryResponseSkillExtraction(
    @param:Json(name = "accepted")
    val accepted: Int,
    @param:Json(name = "draft")
    val draft: Int,
    @param:Json(name = "headline")
    val headline: String,
    @param:Json(name = "pending")
    val pending: Int,
)
