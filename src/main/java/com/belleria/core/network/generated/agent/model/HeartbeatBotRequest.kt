/*
 * Moshi maps this JSON body for a bot heartbeat, matching each property to the key in its Json
 * annotation.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Every field is nullable and defaults to null, so callers set only the ones they need; close,
 * memberID and ownerMemberID are absent from HeartbeatBotV1Request.
 */
data class HeartbeatBotRequest(
    @Json(name = "close") val close: kotlin.Boolean? = null,
    @Json(name = "conversationID") val conversationID: kotlin.String? = null,
    @Json(name = "groupID") val groupID: kotlin.String? = null,
    @Json(name = "groupScope") val groupScope: kotlin.String? = null,
    @Json(name = "hostBotUserID") val hostBotUserID: kotlin.String? = null,
    @Json(name = "memberID") val memberID: kotlin.String? = null,
    @Json(name = "ownerMemberID") val ownerMemberID: kotlin.String? = null,
    @Json(name = "source") val source: kotlin.String? = null
)
