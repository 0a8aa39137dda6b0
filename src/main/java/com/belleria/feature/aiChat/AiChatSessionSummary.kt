/*
 * Summarises one chat session; the last message and update time may be null.
 */
package com.belleria.feature.aiChat

data class AiChatSessionSummary(
    val sessionId: String,
    val name: String,
    val lastMessage: String? = null,
    val updateTime: Long? = null,
)
