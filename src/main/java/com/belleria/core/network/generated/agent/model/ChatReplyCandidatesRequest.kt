/*
 * Uses the same five JSON keys and types as ChatReplyCandidatesBody, each optional with a null
 * default, so both classes map identical JSON.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class ChatReplyCandidatesRequest(
    @Json(name = "candidateCount") val candidateCount: Int? = null, 
    @Json(name = "chatType") val chatType: String? = null, 
    @Json(name = "conversationId") val conversationId: String? = null, 
    @Json(name = "requirement") val requirement: String? = null, 
    @Json(name = "targetId") val targetId: String? = null
)
