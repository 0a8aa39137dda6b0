/*
 * Moshi maps this JSON body for a bot heartbeat, holding five nullable string fields that all
 * default to null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Its fields are a subset of HeartbeatBotRequest's.
 */
data class HeartbeatBotV1Request(
    @Json(name = "conversationID") val conversationID: kotlin.String? = null,
    @Json(name = "groupID") val groupID: kotlin.String? = null,
    @Json(name = "groupScope") val groupScope: kotlin.String? = null,
    @Json(name = "hostBotUserID") val hostBotUserID: kotlin.String? = null,
    @Json(name = "source") val source: kotlin.String? = null
)
