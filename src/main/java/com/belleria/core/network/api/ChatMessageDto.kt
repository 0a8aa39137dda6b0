/*
 * Decodes one chat message through Moshi; because isMe and isAi are nullable, an absent key reads
 * as null, not false.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class ChatMessageDto(
    @Json(name = "id") val id: String? = null,
    @Json(name = "avatar") val avatar: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "content") val content: String? = null,
    @Json(name = "isMe") val isMe: Boolean? = null,
    @Json(name = "isAi") val isAi: Boolean? = null,
)
