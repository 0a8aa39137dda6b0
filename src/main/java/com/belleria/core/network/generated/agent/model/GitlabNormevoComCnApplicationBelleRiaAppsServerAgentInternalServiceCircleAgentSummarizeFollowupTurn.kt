package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * 单条追问轮次。
 */

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceCircleAgentSummarizeFollowupTurn(
    @Json(name = "role")
    val role: kotlin.String,
    @Json(name = "text")
    val text: kotlin.String
)
