/*
 * Moshi shape of one chat session and its messages; any missing key, messages included, decodes to
 * null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class AiChatSessionDetailDto(
    @Json(name = "sessionId") val sessionId: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "messages") val messages: List<AiChatHistoryMessageDto>? = null,
)
