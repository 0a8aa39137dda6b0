/*
 * Carries one streamed token for a message, with an optional start index and an end flag that
 * defaults to false.
 */
package com.belleria.feature.aiChat

data class AgentStreamChunkPayload(
    val messageId: String,
    val token: String,
    val startIndex: Long? = null,
    val isEnd: Boolean = false,
)
