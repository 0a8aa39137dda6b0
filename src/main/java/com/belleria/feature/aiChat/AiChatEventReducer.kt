package com.belleria.feature.aiChat

import com.google.gson.Gson
import com.belleria.core.im.backend.message.ConversationSummary
import com.belleria.core.im.runtime.ImEventRepository
import io.openim.android.sdk.models.Message

private const val PendingAssistantPlaceholderPrefix = "pending-assistant-"

internal fun reduceAgentStreamChunkState(
    state: AiChatUiState,
    messageId: String
): AiChatUiState {
    // A chunk never changes the text of an existing message. It only makes sure a streaming
    // message with this id exists.
    val existing = state.messages.firstOrNull { it.id == messageId }
    val nextMessages = if (existing == null) {
        // Reuses the newest blank placeholder by renaming it to the stream id, so the placeholder
        // does not become a second bubble.
        val pendingIndex = state.messages.indexOfLast(::isPendingAssistantPlaceholderMessage)
        if (pendingIndex >= 0) {
            state.messages.mapIndexed { index, message ->
                if (index == pendingIndex) message.copy(id = messageId, isStreaming = true)
                else message
            }
        } else {
            state.messages + AiChatMessage(
                id = messageId,
                text = "",
                isMe = false,
                sentAt = System.currentTimeMillis(),
                isStreaming = true
            )
        }
    } else {
        state.messages
    }

    return state.copy(
        messages = nextMessages,
        isStreaming = true,
        streamingMsgId = messageId
    )
}


internal fun parseAgentStreamChunkPayload(
    message: Message,
    activeConversationId: String,
    agentOpenImUserId: String
): AgentStreamChunkPayload? {
    if (message.sendID != agentOpenImUserId) return null
    val exKind = parseAiChatExKind(message.ex?.toString())
    if (
        exKind != null &&
        exKind != "stream_chunk" &&
        exKind != "stream_final"
    ) {
        return null
    }
    val isFinalChunk = exKind == "stream_final"
    // stream_final is accepted only for the transform-skill greeting ex. Every other final is
    // dropped here.
    if (isFinalChunk && !isTransformSkillGreetingEx(message.ex?.toString())) {
        return null
    }
    // Content type 2104 carries agent phase events, not stream chunks
    if (message.contentType == 2104 || exKind == "agent_phase") return null
    val rawJson = (
        message.notificationElem?.detail?.trim()?.takeIf { it.isNotEmpty() }
            ?: message.textElem?.content?.trim()
            ?: ""
        )
    if (rawJson.isEmpty()) return null
    val payload = decodeAgentStreamChunkDto(rawJson) ?: return null
    val conversationId = payload.conversationID?.trim()?.takeIf { it.isNotBlank() }
    // A payload without a conversation id is accepted. Only a mismatching id is dropped.
    if (conversationId != null && conversationId != activeConversationId) return null
    val clientMsgId = payload.clientMsgID?.trim()?.takeIf { it.isNotBlank() }
        ?: payload.clientMsgId?.trim()?.takeIf { it.isNotBlank() }
        ?: return null
    val packetText = payload.packets.orEmpty().joinToString("")
    val isFinal = payload.end == true
    // An end marker passes even with no text, so the stream can be closed. An empty non-final
    // chunk is dropped.
    if (packetText.isEmpty() && !isFinal) return null
    return AgentStreamChunkPayload(
        messageId = clientMsgId,
        token = packetText,
        startIndex = payload.startIndex?.takeIf { it >= 0 },
        isEnd = isFinal
    )
}


internal fun parseAgentPhasePayload(
    message: Message,
    activeConversationId: String,
    agentOpenImUserId: String
): AgentPhasePayload? {
    if (message.sendID != agentOpenImUserId) return null
    val exKind = parseAiChatExKind(message.ex?.toString())
    // Agent phase events arrive either as content type 2104 or tagged via ex kind
    if (message.contentType != 2104 && exKind != "agent_phase") return null
    val rawJson =
        message.notificationElem?.detail?.trim()?.takeIf { it.isNotEmpty() }
            ?: message.textElem?.content?.trim().orEmpty()
    return parseAgentPhasePayloadRaw(
        raw = rawJson,
        activeConversationId = activeConversationId
    )
}


/**
 * A null activeConversationId skips the conversation check. If requiresMessageId is false, the
 * message id may come back as an empty string.
 */
internal fun parseAgentPhasePayloadRaw(
    raw: String,
    activeConversationId: String? = null,
    requiresMessageId: Boolean = true
): AgentPhasePayload? {
    if (raw.isBlank()) return null
    val dto = decodeAgentPhaseDto(raw) ?: return null
    val conversationId = dto.conversationID?.trim()?.takeIf { it.isNotBlank() }
    if (
        conversationId != null &&
        activeConversationId != null &&
        conversationId != activeConversationId
    ) {
        return null
    }
    val messageId = dto.clientMsgID?.trim()?.takeIf { it.isNotBlank() }
        ?: dto.clientMsgId?.trim()?.takeIf { it.isNotBlank() }
        ?: dto.messageId?.trim()?.takeIf { it.isNotBlank() }
        ?: ""
    if (requiresMessageId && messageId.isBlank()) return null
    val callId = dto.callId?.trim()?.takeIf { it.isNotBlank() }
        ?: dto.callID?.trim()?.takeIf { it.isNotBlank() }
        ?: return null
    val phase = dto.phase?.trim()?.takeIf { it.isNotBlank() } ?: return null
    val kind = if (phase.startsWith("thinking_") || dto.kind?.equals("thinking", ignoreCase = true) == true) {
        AgentTraceKind.Thinking
    } else {
        AgentTraceKind.Tool
    }
    // A Thinking event without a name falls back to a fixed label. A Tool event without a name is
    // dropped.
    val displayName = dto.displayName?.trim().orEmpty().takeIf { it.isNotEmpty() }
        ?: if (kind == AgentTraceKind.Thinking) "思考" else return null
    val isDone = phase.endsWith("_done") || phase == "tool_failed"
    // An unknown status string falls back to the phase. For example, "tool_failed" gives Error,
    // "thinking_done" gives Success, and "thinking_start" gives Running.
    val status = dto.status?.trim()?.let {
        when (it) {
            "success" -> AgentToolStatus.Success
            "empty" -> AgentToolStatus.Empty
            "error" -> AgentToolStatus.Error
            else -> null
        }
    } ?: when {
        phase == "tool_failed" -> AgentToolStatus.Error
        isDone -> AgentToolStatus.Success
        else -> AgentToolStatus.Running
    }
    return AgentPhasePayload(
        messageId = messageId,
        callId = callId,
        phase = phase,
        kind = kind,
        displayName = displayName,
        detail = dto.detail?.trim().orEmpty(),
        status = status,
        durationMs = dto.durationMs?.takeIf { it > 0 }
    )
}


/**
 * Folds an agent message into the list and always ends the turn, clearing agentTurnActive and
 * streamingMessageId even when nothing is appended or merged.
 */
internal fun reduceAgentIncomingMessageState(
    state: AiChatUiState,
    mappedMessage: AiChatMessage,
    isStreamFinal: Boolean,
    resolvedMessageId: String,
    serverMsgId: String?,
    finalText: String,
    sentAt: Long
): AiChatUiState {
    var nextMessages = state.messages
    val replaceExisting = nextMessages.any { it.id == resolvedMessageId }
    // A message whose id is not in the list yet takes the place of every blank pending
    // placeholder, so no empty assistant bubble is left beside it.
    if (!replaceExisting) {
        nextMessages = nextMessages.filterNot(::isPendingAssistantPlaceholderMessage)
    }
    nextMessages = when {
        (!isStreamFinal && finalText.isEmpty()) || !replaceExisting && finalText.isEmpty() -> nextMessages.map { message ->
            if (message.id == resolvedMessageId && message.isStreaming) message.copy(isStreaming = false)
            else message
        }

        !replaceExisting -> nextMessages + mappedMessage.copy(id = resolvedMessageId, sentAt = sentAt)

        else -> nextMessages.map { message ->
            if (message.id != resolvedMessageId) return@map message
            // Text priority is final text, then the mapped message, then what streaming already
            // built. An empty final therefore keeps the streamed text.
            val resolvedText = finalText.ifEmpty { mappedMessage.text.ifEmpty { message.text } }
            val resolvedRawText = finalText.ifEmpty {
                mappedMessage.rawText.ifEmpty { message.rawText.ifEmpty { message.text } }
            }
            // Cards come from the mapped message, then the existing one, and only then are parsed
            // from ex and the raw text.
            val resolvedCards = mappedMessage.cards.ifEmpty {
                message.cards.ifEmpty {
                    resolveEmbeddedCardsFromMessage(
                        mappedMessage.exRaw ?: message.exRaw,
                        resolvedRawText
                    )
                }
            }
            val presentationResult = buildMessagePresentationWithProductCards(
                rawText = resolvedRawText,
                hasCardHints = resolvedCards.isNotEmpty(),
                embeddedCardCount = resolvedCards.size,
                cards = resolvedCards
            ).let { result ->
                result.copy(
                    presentation = finalizeStreamFinalPresentation(
                        presentation = result.presentation,
                        cards = result.cards
                    )
                )
            }
            val mergedToolCalls = mappedMessage.toolCalls.ifEmpty {
                message.toolCalls
            }.map { toolCall ->
                if (toolCall.status == AgentToolStatus.Running) {
                    toolCall.copy(
                        status = AgentToolStatus.Success,
                        finishedAt = toolCall.finishedAt ?: System.currentTimeMillis()
                    )
                } else {
                    toolCall.copy(
                        finishedAt = toolCall.finishedAt ?: System.currentTimeMillis()
                    )
                }
            }
            mappedMessage.copy(
                id = resolvedMessageId,
                text = resolvedText,
                rawText = resolvedRawText,
                sentAt = sentAt,
                serverMsgID = serverMsgId,
                isStreaming = false,
                presentation = presentationResult.presentation,
                cards = presentationResult.cards,
                toolCalls = mergedToolCalls
            )
        }
    }

    return state.copy(
        messages = nextMessages,
        isStreaming = false,
        streamingMsgId = null
    )
}


internal fun reduceAgentPhaseState(
    state: AiChatUiState,
    payload: AgentPhasePayload
): AiChatUiState {
    // startedAt is stamped on every event, but the merge keeps the first one. finishedAt is set
    // only once the status is no longer Running.
    val now = System.currentTimeMillis()
    val toolCall = AgentToolCallUi(
        callId = payload.callId,
        displayName = payload.displayName,
        detail = payload.detail,
        status = payload.status,
        kind = payload.kind,
        startedAt = now,
        finishedAt = now.takeIf { payload.status != AgentToolStatus.Running },
        durationMs = payload.durationMs
    )
    val existingIndex = state.messages.indexOfFirst { it.id == payload.messageId }
    val nextMessages = when {
        existingIndex >= 0 -> state.messages.mapIndexed { index, message ->
            if (index != existingIndex) return@mapIndexed message
            message.copy(
                isStreaming = true
            ).withMergedToolCall(toolCall)
        }

        else -> {
            // With no message for this id, the newest blank placeholder is adopted before a new
            // message is appended.
            val agentPlaceholderIndex = state.messages.indexOfLast(::isPendingAssistantPlaceholderMessage)
            if (agentPlaceholderIndex >= 0) {
                state.messages.mapIndexed { index, message ->
                    if (index != agentPlaceholderIndex) return@mapIndexed message
                    message.copy(
                        id = payload.messageId,
                        isStreaming = true
                    ).withMergedToolCall(toolCall)
                }
            } else {
                state.messages + AiChatMessage(
                    id = payload.messageId,
                    text = "",
                    isMe = false,
                    sentAt = System.currentTimeMillis(),
                    isStreaming = true,
                    toolCalls = listOf(toolCall)
                )
            }
        }
    }

    return state.copy(
        messages = nextMessages,
        isStreaming = true,
        streamingMsgId = payload.messageId,
    )
}


/**
 * Calls are matched by callId. A later event overwrites status and kind but keeps the first
 * startedAt and the first finishedAt. A blank name or detail keeps the earlier value.
 */
private fun AiChatMessage.withMergedToolCall(
    toolUi: AgentToolCallUi
): AiChatMessage {
    val currentToolCalls = toolCalls
    val existingToolIndex = currentToolCalls.indexOfFirst { it.callId == toolUi.callId }
    val nextToolCalls = if (existingToolIndex < 0) {
        currentToolCalls + toolUi
    } else {
        currentToolCalls.mapIndexed { index, existing ->
            if (index != existingToolIndex) return@mapIndexed existing
            existing.copy(
                displayName = toolUi.displayName.ifBlank { existing.displayName },
                detail = toolUi.detail.ifBlank { existing.detail },
                status = toolUi.status,
                kind = toolUi.kind,
                finishedAt = when {
                    // While a call is still Running, any finish time it already has is left
                    // unchanged.
                    toolUi.status == AgentToolStatus.Running -> existing.finishedAt
                    existing.finishedAt != null -> existing.finishedAt
                    else -> toolUi.finishedAt ?: System.currentTimeMillis()
                },
                durationMs = toolUi.durationMs ?: existing.durationMs
            )
        }
    }
    return copy(toolCalls = nextToolCalls)
}


internal fun isPendingAssistantPlaceholderId(id: String): Boolean {
    return id.startsWith(PendingAssistantPlaceholderPrefix)
}


/**
 * A placeholder stops counting as one once it has text, so text that has already arrived is never
 * renamed or removed as a placeholder.
 */
private fun isPendingAssistantPlaceholderMessage(message: AiChatMessage): Boolean {
    return !message.isMe &&
        isPendingAssistantPlaceholderId(message.id) &&
        message.text.isBlank()
}


internal fun parseAiChatExKind(ex: String?): String? {
    if (ex.isNullOrBlank()) return null
    // Malformed ex JSON gives null instead of throwing. A blank kind is also treated as absent.
    return runCatching {
        Gson().fromJson(ex.trim(), AiChatExEnvelope::class.java)?.kind
            ?.takeIf { it.isNotBlank() }
    }.getOrNull()
}


internal fun reduceAgentReadReceiptState(
    state: AiChatUiState,
    messageIds: Set<String>
): AiChatUiState {
    if (messageIds.isEmpty()) return state
    val nextMessages = state.messages.map { message ->
        val isTarget = message.isMe && (
            message.id in messageIds ||
                message.serverMsgID?.let { it in messageIds } == true
            )
        if (isTarget) message.copy(status = "read") else message
    }
    return state.copy(messages = nextMessages)
}


internal fun resolveAgentUnreadCount(
    conversations: List<ConversationSummary>,
    agentOpenImUserId: String?
): Int {
    val normalizedAgentUserId = agentOpenImUserId?.trim().orEmpty()
    // Returns 0 when no agent id is known. Negative unread counts are clamped to 0 before summing.
    if (normalizedAgentUserId.isEmpty()) return 0
    return conversations
        .asSequence()
        .filter { conversation -> conversation.conversationType == "SINGLE" }
        .filter { conversation ->
            conversation.peerUserId?.trim() == normalizedAgentUserId
        }
        .sumOf { conversation ->
            conversation.unreadCount.coerceAtLeast(0).toInt()
        }
}


internal fun shouldShowAiHomeMessageBadge(
    messageUnreadCount: Int,
    noticeBadgeState: ImEventRepository.NoticeBadgeState
): Boolean {
    return messageUnreadCount > 0 ||
        noticeBadgeState.likeNoticeCount > 0 ||
        noticeBadgeState.followNoticeCount > 0 ||
        noticeBadgeState.commentNoticeCount > 0 ||
        noticeBadgeState.agentNoticeCount > 0 ||
        noticeBadgeState.onlineActivityUnreadCount > 0
}


internal fun shouldConsumeAgentConversationEvent(
    event: ImEventRepository.ImConversationMessageEvent,
    activeConversationId: String,
    selfOpenImUserId: String,
    agentOpenImUserId: String
): Boolean {
    if (activeConversationId.isBlank()) return false
    if (event.conversationId != activeConversationId) return false
    val message = event.message
    // The user's own echoes are rejected even if the self id equals the agent id.
    if (message.sendID == selfOpenImUserId) return false
    return message.sendID == agentOpenImUserId
}


// Falls back to an envelope whose content holds the DTO JSON; otherwise keeps the direct parse
private fun decodeAgentPhaseDto(raw: String): AgentPhaseDto? {
    val gson = Gson()
    val direct = runCatching { gson.fromJson(raw, AgentPhaseDto::class.java) }
        .getOrNull()
    // A direct parse counts only if both callId and phase are present. Otherwise the nested
    // content is tried, and the direct result, possibly incomplete, is returned if that fails.
    if (direct != null && !direct.callId.isNullOrBlank() && !direct.phase.isNullOrBlank()) return direct
    val envelope = runCatching { gson.fromJson(raw, AgentPhaseEnvelope::class.java) }
        .getOrNull()
        ?: return direct
    return envelope.content?.trim()?.takeIf { it.isNotEmpty() }?.let { nestedRaw ->
        runCatching { gson.fromJson(nestedRaw, AgentPhaseDto::class.java) }.getOrNull()
    } ?: direct
}


// Falls back to an envelope whose content holds the DTO JSON; otherwise keeps the direct parse
private fun decodeAgentStreamChunkDto(raw: String): AgentStreamChunkDto? {
    val gson = Gson()
    val direct = runCatching { gson.fromJson(raw, AgentStreamChunkDto::class.java) }
        .getOrNull()
    // A direct parse counts only with packets. An end-only chunk without packets also goes through
    // the envelope and falls back to the direct result.
    if (direct != null && !direct.packets.isNullOrEmpty()) return direct
    val envelope = runCatching { gson.fromJson(raw, AgentStreamChunkEnvelope::class.java) }
        .getOrNull()
        ?: return direct
    return envelope.content?.trim()?.takeIf { it.isNotEmpty() }?.let { nestedRaw ->
        runCatching { gson.fromJson(nestedRaw, AgentStreamChunkDto::class.java) }.getOrNull()
    } ?: direct
}
