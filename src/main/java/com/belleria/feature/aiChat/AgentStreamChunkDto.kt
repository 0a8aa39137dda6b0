/*
 * Holds one streamed agent chunk with every field nullable; both the clientMsgID and clientMsgId
 * spellings are kept side by side.
 */
package com.belleria.feature.aiChat

internal data class AgentStreamChunkDto(
    val conversationID: String? = null,
    val clientMsgID: String? = null,
    val clientMsgId: String? = null,
    val startIndex: Long? = null,
    val packets: List<String>? = null,
    val end: Boolean? = null,
)
