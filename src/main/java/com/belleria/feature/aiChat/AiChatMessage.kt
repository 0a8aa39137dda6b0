/*
 * Models one chat entry as an immutable value holding its text together with optional images,
 * cards, tool calls, reminders and voice-input presentation.
 */
package com.belleria.feature.aiChat

/**
 * Only id, text, isMe and sentAt are required; rawText starts equal to text.
 */
data class AiChatMessage(
    val id: String,
    val text: String,
    val isMe: Boolean,
    val sentAt: Long,
    val status: String = "sent",
    val serverMsgID: String? = null,
    val isStreaming: Boolean = false,
    val type: AiChatMessageType = AiChatMessageType.Text,
    val imageUri: String? = null,
    val imageUris: List<String> = emptyList(),
    val rawText: String = text,
    val exRaw: String? = null,
    val exKind: String? = null,
    val cards: List<AiChatCardMessage> = emptyList(),
    val presentation: List<AiChatContentSegment>? = null,
    val toolCalls: List<AgentToolCallUi> = emptyList(),
    val pendingReminders: List<AgentConfirmedReminder> = emptyList(),
    val voiceInputPresentation: VoiceInputPresentation? = null,
)
