/*
 * Carries the same seven JSON fields and types as PostCircleAgentWelcomeBody, each one named by
 * Moshi.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * conversationId, groupId and hostBotUserId are strings while managedGroupId and newMemberId are
 * Long; only the last two properties can be null.
 */
data class PostCircleAgentWelcomeRequest (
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
