/*
 * Gson-parsed conversation list with its total count; either field stays null when the JSON omits
 * it.
 */
package com.belleria.core.im.backend.message

import com.google.gson.annotations.SerializedName

internal data class GetConversationsResponseDto(
    @SerializedName("conversations")
    val conversations: List<ConversationSummaryDto>? = null,
    @SerializedName("total")
    val total: Int? = null,
)
