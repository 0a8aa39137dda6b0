/*
 * Moshi shape of one stored chat message; every field is nullable with a null default, so absent
 * JSON keys decode to null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class AiChatHistoryMessageDto(
    @Json(name = "id") val id: String? = null,
    @Json(name = "role") val role: Int? = null,
    @Json(name = "content") val content: String? = null,
    @Json(name = "messageIndex") val messageIndex: Int? = null,
    @Json(name = "file") val file: String? = null,
    @Json(name = "generateTime") val generateTime: Long? = null,
)
