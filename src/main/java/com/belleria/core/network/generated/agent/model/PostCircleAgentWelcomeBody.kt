/*
 * A plain data holder that Moshi maps to JSON, with each key matching its property name.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Five fields are required, and memberIdForIm and newMemberNickname default to null, so callers
 * may omit them; the IDs mix String and Long types.
 */
data class PostCircleAgentWelcomeBody (
    @Json(name = "conversationId")
    val conversationId: kotlin.String,
    @Json(name = "groupId")
    val groupId: kotlin.String,
    @Json(name = "hostBotUserId")
    val hostBotUserId: kotlin.String,
    @Json(name = "managedGroupId")
    val managedGroupId: kotlin.Long,
    @Json(name = "newMemberId")
    val newMemberId: kotlin.Long,
    @Json(name = "memberIdForIm")
    val memberIdForIm: kotlin.Long? = null,
    @Json(name = "newMemberNickname")
    val newMemberNickname: kotlin.String? = null
)
