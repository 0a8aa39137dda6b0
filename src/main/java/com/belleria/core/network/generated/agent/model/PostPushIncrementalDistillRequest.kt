/*
 * Request body pushing an incremental distill payload for an owner member under a request id.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Channel and nickname default to null when omitted.
 */
data class PostPushIncrementalDistillRequest(
    @Json(name = "ownerMemberID") val ownerMemberID: String,

    @Json(name = "payload") val payload: String,

    @Json(name = "requestId") val requestId: String,

    @Json(name = "channel") val channel: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsPushIncrementalDistillChannel? = null,

    @Json(name = "userNickname") val userNickname: String? = null,

)
