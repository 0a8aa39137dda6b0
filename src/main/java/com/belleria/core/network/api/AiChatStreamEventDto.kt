/*
 * One decoded event of a streamed chat reply, carrying ids and answer text; any key the event
 * lacks stays null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class AiChatStreamEventDto(
    @Json(name = "event") val event: String? = null,
    @Json(name = "taskId") val taskId: String? = null,
    @Json(name = "messageId") val messageId: String? = null,
    @Json(name = "conversationId") val conversationId: String? = null,
    @Json(name = "answer") val answer: String? = null,
    @Json(name = "role") val role: Int? = null,
)
