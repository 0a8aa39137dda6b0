package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/** Request for a circle agent summary with optional follow-up turns. */
data class PostSummarizeRequest(
    @Json(name = "conversationId") val conversationId: String,
    @Json(name = "followupTurns") val followupTurns: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceCircleAgentSummarizeFollowupTurn>? = null,
    @Json(name = "hostBotUserID") val hostBotUserID: String? = null,
    @Json(name = "managedGroupId") val managedGroupId: Long? = null,
    @Json(name = "mode") val mode: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceCircleAgentSummarizeMode? = null,
    @Json(name = "question") val question: String? = null,
)
