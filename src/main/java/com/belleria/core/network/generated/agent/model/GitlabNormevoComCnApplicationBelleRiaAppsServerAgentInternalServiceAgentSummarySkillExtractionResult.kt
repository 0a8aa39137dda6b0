/*
 * Carries a skill-extraction summary decoded by Moshi: three integer counts (accepted, draft,
 * pending) plus a headline string.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentSummarySkillExtractionResult(
    @Json(name = "accepted")
    val accepted: Int,

    @Json(name = "draft")
    val draft: Int,

    @Json(name = "headline")
    val headline: String,

    @Json(name = "pending")
    val pending: Int
)
