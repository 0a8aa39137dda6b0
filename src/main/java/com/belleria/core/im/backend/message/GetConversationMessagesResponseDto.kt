/*
 * Gson-parsed page of conversation messages with min and max sequence bounds and an end flag; any
 * field missing from the JSON stays null.
 */
package com.belleria.core.im.backend.message

import com.google.gson.annotations.SerializedName

internal data class GetConversationMessagesResponseDto(
    @SerializedName("messages") val messages: List<ConversationMessageItemDto>? = null,
    @SerializedName("maxSeq") val maxSeq: Long? = null,
    @SerializedName("minSeq") val minSeq: Long? = null,
    @SerializedName("isEnd") val isEnd: Boolean? = null,
)
