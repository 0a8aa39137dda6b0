/*
 * Overlays the live voice call's transcript onto the chat list as transient entries, each stamped
 * with the time of the last chat message. A new entry is placed by order relative to copies
 * already in the list, while an existing entry only takes the voice-input presentation from the
 * call. While speech recognition is still producing a partial result, an empty streaming user
 * bubble is appended.
 */
package com.belleria.feature.aiChat.ui

import com.belleria.feature.aiChat.AiChatMessage
import com.belleria.feature.aiChat.VoiceCallMessage
import com.belleria.feature.aiChat.VoiceCallMessageRole
import com.belleria.feature.aiChat.VoiceCallUiState
import com.belleria.feature.aiChat.VoiceInputPresentation

/**
 * Merges a short-lived projection of the live call's [VoiceCallUiState.messages] into the chat
 * messages. The given list is not modified; a new list is returned.
 */
internal fun mergeVoiceLiveProjection(
    messages: List<AiChatMessage>,
    voice: VoiceCallUiState?
): List<AiChatMessage> {
    voice ?: return messages
    // An empty chat list gives a timestamp of 0.
    val projectionTimestamp = messages.lastOrNull()?.sentAt ?: 0L
    // Call messages with only whitespace text and no cards or tool calls are dropped here, so they
    // never reach the list.
    val projected = voice.messages.mapNotNull { it.toAiChatProjection(projectionTimestamp) }
    val merged = messages.toMutableList()
    // This set must track every id in merged so that ids are never duplicated.
    val existingIds = mutableSetOf<String>().apply {
        merged.forEach { message -> add(message.id) }
    }

    // Example: projected A, B, C with only C present; A goes before C, then B also goes before C,
    // giving A, B, C.
    projected.forEachIndexed { projectionIndex, message ->
        if (message.id !in existingIds) {
            // Insert before the next projected message that is already in the list, or append.
            val nextPersistedId = projected
                .asSequence()
                .drop(projectionIndex + 1)
                .map { it.id }
                .firstOrNull(existingIds::contains)
            // With no later persisted projection, the message goes at the end.
            val insertIndex = nextPersistedId
                ?.let { persistedId -> merged.indexOfFirst { it.id == persistedId } }
                ?.takeIf { it >= 0 }
                ?: merged.size

            merged.add(insertIndex, message)
            // Recording the id stops a later projection with the same id from being inserted
            // twice, and lets the live bubble check below see it.
            existingIds += message.id
        } else {
            // An already-listed message keeps its own fields; only a non-null voice-input
            // presentation is copied onto it.
            val voiceInputPresentation = message.voiceInputPresentation
            if (voiceInputPresentation != null) {
                val persistedIndex = merged.indexOfFirst { it.id == message.id }
                if (persistedIndex >= 0) {
                    merged[persistedIndex] = merged[persistedIndex].copy(
                        voiceInputPresentation = voiceInputPresentation
                    )
                }
            }
        }
    }

    val activeLiveUserId = voice.liveAsrMessageId
    // The placeholder is skipped once the transcript already holds a message with the live id, so
    // the bubble is not doubled.
    if ((voice.connected || voice.connecting) &&
        voice.liveAsrPartialActive &&
        activeLiveUserId.isNotBlank() &&
        activeLiveUserId !in existingIds
    ) {
        merged += AiChatMessage(
            id = activeLiveUserId,
            text = "",
            isMe = true,
            sentAt = projectionTimestamp,
            isStreaming = true,
            exRaw = "source=realtime_voice_transient",
            voiceInputPresentation = VoiceInputPresentation()
        )
    }
    return merged
}

/**
 * Sets isStreaming to false and isMe to true only for the User role.
 */
private fun VoiceCallMessage.toAiChatProjection(sentAt: Long): AiChatMessage? {
    val visibleContent = text.trim().isNotEmpty() || cards.isNotEmpty() || toolCalls.isNotEmpty()
    if (!visibleContent) return null
    return AiChatMessage(
        id = id,
        text = text,
        isMe = role == VoiceCallMessageRole.User,
        sentAt = sentAt,
        isStreaming = false,
        exRaw = "source=realtime_voice_transient",
        cards = cards,
        presentation = presentation,
        toolCalls = toolCalls,
        voiceInputPresentation = voiceInputPresentation
    )
}
