/*
 * Request body serialized as JSON, with Moshi mapping each property to the key given in its @Json
 * annotation.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Only conversationId has no default and must always be passed; the other five properties default
 * to null when the caller omits them.
 */
data class SummarizeBody(

    @Json(name = "conversationId")
    val conversationId: String,

    @Json(name = "followupTurns")
    val followupTurns: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceCircleAgentSummarizeFollowupTurn>? = null,
    @Json(name = "hostBotUserID")
    val hostBotUserID: String? = null,
    @Json(name = "managedGroupId")
    val managedGroupId: Long? = null,
    @Json(name = "mode")
    val mode: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceCircleAgentSummarizeMode? = null,
    @Json(name = "question")
    val question: String? = null

)
