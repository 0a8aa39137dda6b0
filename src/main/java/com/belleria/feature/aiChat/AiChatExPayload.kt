/*
 * Optional chat extras; every field defaults to null when absent.
 */
package com.belleria.feature.aiChat

data class AiChatExPayload(
    val source: String? = null,
    val kind: String? = null,
    val cards: List<Map<String, Any?>>? = null,
    val reminders: List<AgentConfirmedReminder>? = null
)
