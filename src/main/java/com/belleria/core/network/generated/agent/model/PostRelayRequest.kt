/*
 * Moshi-mapped JSON body for a relay post; each @Json name matches its Kotlin property name.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Seven fields must be given, while memberIdForIm and relevanceScore default to null when not
 * passed.
 */
data class PostRelayRequest(
    @Json(name = "conversationId") val conversationId: String,
    @Json(name = "explain") val explain: String,
    @Json(name = "groupId") val groupId: String,
    @Json(name = "hostBotUserId") val hostBotUserId: String,
    @Json(name = "managedGroupId") val managedGroupId: Long,
    @Json(name = "signalId") val signalId: String,
    @Json(name = "subject") val subject: String,
    @Json(name = "memberIdForIm") val memberIdForIm: Long? = null,
    @Json(name = "relevanceScore") val relevanceScore: Double? = null
)
