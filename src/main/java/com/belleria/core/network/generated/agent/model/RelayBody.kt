/*
 * Maps a relay payload's JSON, named through Moshi @Json keys, linking a conversation, group, bot
 * user and signal to a subject and explanation.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Only memberIdForIm and relevanceScore are optional and default to null.
 */
data class RelayBody(
    @Json(name = "conversationId")
    val conversationId: String,
    @Json(name = "explain")
    val explain: String,
    @Json(name = "groupId")
    val groupId: String,
    @Json(name = "hostBotUserId")
    val hostBotUserId: String,
    @Json(name = "managedGroupId")
    val managedGroupId: Long,
    @Json(name = "signalId")
    val signalId: String,
    @Json(name = "subject")
    val subject: String,
    @Json(name = "memberIdForIm")
    val memberIdForIm: Long? = null,
    @Json(name = "relevanceScore")
    val relevanceScore: Double? = null,
)
