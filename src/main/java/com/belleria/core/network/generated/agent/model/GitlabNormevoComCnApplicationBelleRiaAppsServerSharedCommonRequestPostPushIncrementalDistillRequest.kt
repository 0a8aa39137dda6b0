/*
 * Holds the JSON body of a push incremental distill request, with each key taken from its @Json
 * name.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * ownerMemberID, payload and requestId are required strings, while channel (one of five values)
 * and userNickname may stay null, their default.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonRequestPostPushIncrementalDistillRequest(
    @Json(name = "ownerMemberID")
    val ownerMemberID: kotlin.String,
    @Json(name = "payload")
    val payload: kotlin.String,
    @Json(name = "requestId")
    val requestId: kotlin.String,
    @Json(name = "channel")
    val channel: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsPushIncrementalDistillChannel? = null,
    @Json(name = "userNickname")
    val userNickname: kotlin.String? = null
)
