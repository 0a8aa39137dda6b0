/*
 * All fields have defaults; hasCards is stored on its own, not derived from cards.
 */
package com.belleria.feature.aiChat

data class ParsedAiChatCardEnvelope(
    val kind: String? = null,
    val cards: List<AiChatCardMessage>? = null,
    val hasCards: Boolean = false,
    val reminders: List<AgentConfirmedReminder>? = null
)
