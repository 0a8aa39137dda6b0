/*
 * One entry in a voice call transcript: the speaker role, its text and round id, plus flags for
 * cards and interruption, and optional cards, content segments, tool-call progress and voice-input
 * display data.
 */
package com.belleria.feature.aiChat

data class VoiceCallMessage(
    val id: String,
    val role: VoiceCallMessageRole,
    val text: String,
    val roundId: Long = 0L,
    val isCard: Boolean = false,
    val isInterrupted: Boolean = false,
    val cards: List<AiChatCardMessage> = emptyList(),
    val presentation: List<AiChatContentSegment>? = null,
    /** Agent 工具调用进度。 */
    val toolCalls: List<AgentToolCallUi> = emptyList(),
    /** 本轮用户语音输入的展示信息。 */
    val voiceInputPresentation: VoiceInputPresentation? = null
)
