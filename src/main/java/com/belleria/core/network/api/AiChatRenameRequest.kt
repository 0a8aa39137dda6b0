package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * The new display name of an AI chat session.
 */
data class AiChatRenameRequest(
    @Json(name = "name") val name: String,
)
