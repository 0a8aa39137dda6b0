package com.belleria.feature.aiChat

import java.util.UUID

private val VOICE_CONNECTION_RECOVERY_DELAYS_MS = longArrayOf(300L, 1_000L, 2_000L)

private const val VOICE_CONNECTION_RETRY_PROMPT = "网络开小差了，请再试一次"

fun voiceConnectionRecoveryDelayMs(recoveryAttemptCount: Int): Long? =
    VOICE_CONNECTION_RECOVERY_DELAYS_MS.getOrNull(recoveryAttemptCount)

fun shouldAutoRecoverVoiceConnection(
    failureCode: String? = null,
    wasVoiceSessionReady: Boolean,
    serverResumeEnabled: Boolean,
    userEndingCall: Boolean,
    recoveryAttemptCount: Int,
): Boolean {
    // The delay table caps retries: attempt counts 0, 1 and 2 wait 300, 1000 and 2000 ms, and
    // count 3 or more returns null, which stops recovery.
    if (userEndingCall || voiceConnectionRecoveryDelayMs(recoveryAttemptCount) == null) return false
    // A missing-history failure is retried even when the session never became ready or server
    // resume is off; any other failure code is never retried.
    if (failureCode == "VOICE_HISTORY_UNAVAILABLE") return true
    return failureCode == null && wasVoiceSessionReady && serverResumeEnabled
}

internal fun VoiceCallStatus.preservePendingMute(
    fallback: VoiceCallStatus,
): VoiceCallStatus =
    if (this == VoiceCallStatus.MicMuted) VoiceCallStatus.MicMuted else fallback

internal fun VoiceCallUiState.applyAgentPhase(
    payload: AgentPhasePayload,
    activeRoundId: Long,
): VoiceCallUiState {
    val now = System.currentTimeMillis()
    val tool = AgentToolCallUi(
        callId = payload.callId,
        displayName = payload.displayName,
        detail = payload.detail,
        status = payload.status,
        kind = payload.kind,
        startedAt = now,
        finishedAt = if (payload.status == AgentToolStatus.Running) null else now,
        durationMs = payload.durationMs,
    )
    val messageId = payload.messageId.trim()
    val explicitIndex = if (messageId.isNotBlank()) {
        messages.indexOfFirst { it.id == messageId }
    } else {
        -1
    }
    val streamingIndex = when {
        explicitIndex >= 0 -> explicitIndex
        // An explicit message id that is not in the list does not fall back to the streaming
        // message; the branch below creates a new message with that id.
        messageId.isNotBlank() -> -1
        currentStreamingMessageId != null -> {
            messages.indexOfLast { it.id == currentStreamingMessageId }
        }
        activeRoundId > 0L -> messages.indexOfLast {
            it.role != VoiceCallMessageRole.User &&
                it.roundId == activeRoundId &&
                !it.isInterrupted
        }
        else -> -1
    }
    return if (streamingIndex >= 0) {
        val messages = this.messages.toMutableList()
        val existing = messages[streamingIndex]
        val updated = existing.copy(toolCalls = mergeAgentToolCalls(existing.toolCalls, tool))
        messages[streamingIndex] = updated
        copy(
            messages = messages,
            currentStreamingMessageId = updated.id,
        )
    } else {
        val id = messageId.ifBlank { UUID.randomUUID().toString() }
        copy(
            messages = messages + VoiceCallMessage(
                id = id,
                role = VoiceCallMessageRole.Ai,
                text = "",
                roundId = activeRoundId.takeIf { it > 0L } ?: 0L,
                toolCalls = listOf(tool),
            ),
            currentStreamingMessageId = id,
        )
    }
}

private fun mergeAgentToolCalls(
    current: List<AgentToolCallUi>,
    incoming: AgentToolCallUi,
): List<AgentToolCallUi> {
    val index = current.indexOfFirst { it.callId == incoming.callId }
    if (index < 0) return current + incoming
    return current.mapIndexed { mapIndex, item ->
        if (mapIndex == index) {
            item.copy(
                displayName = incoming.displayName.ifBlank { item.displayName },
                detail = incoming.detail.ifBlank { item.detail },
                status = incoming.status,
                kind = incoming.kind,
                finishedAt = if (incoming.status == AgentToolStatus.Running) {
                    item.finishedAt
                } else {
                    // The first recorded finish time wins, so repeated non-running phases do not
                    // move the end time forward.
                    item.finishedAt ?: incoming.finishedAt ?: System.currentTimeMillis()
                },
                durationMs = incoming.durationMs ?: item.durationMs,
            )
        } else {
            item
        }
    }
}

internal fun VoiceCallUiState.clearActiveAssistantPlayback(
    interruptedRoundId: Long,
    markInterrupted: Boolean,
): VoiceCallUiState {
    // With markInterrupted false, no message is flagged, but playback and the streaming pointer
    // are still cleared.
    val activeIndex = if (markInterrupted) {
        when {
            currentStreamingMessageId != null ->
                messages.indexOfLast { it.id == currentStreamingMessageId }
            interruptedRoundId > 0L -> messages.indexOfLast {
                it.role == VoiceCallMessageRole.Ai && it.roundId == interruptedRoundId && !it.isInterrupted
            }
            else -> -1
        }
    } else {
        -1
    }
    val messages = this.messages.toMutableList()
    if (activeIndex >= 0) {
        val message = messages[activeIndex]
        messages[activeIndex] = message.copy(isInterrupted = true)
    }
    return copy(
        messages = messages,
        isPlaybackActive = false,
        currentStreamingMessageId = null,
    )
}

internal fun VoiceCallUiState.appendAssistantChunk(
    roundId: Long,
    text: String,
    isCard: Boolean,
    card: AiChatCardMessage? = null,
    messageId: String? = null,
): VoiceCallUiState {
    if (card != null) {
        val cardIndex = messageId?.let { id ->
            messages.indexOfLast { it.id == id }.takeIf { it >= 0 }
        } ?: messages.indexOfLast {
            it.role == VoiceCallMessageRole.Ai && it.roundId == roundId && !it.isInterrupted
        }.takeIf { it >= 0 } ?: currentStreamingMessageId?.let { streamingId ->
            messages.indexOfLast {
                it.id == streamingId &&
                    it.role == VoiceCallMessageRole.Ai &&
                    !it.isInterrupted
            }
        }?.takeIf { it >= 0 }
        return if (cardIndex != null) {
            val messages = this.messages.toMutableList()
            val existing = messages[cardIndex]
            // The marker number is the count of cards already shown in this message. For example,
            // with two cards present, the new marker is "{{CARD:2}}" and the new card becomes
            // index 2 in cards.
            val cardIndexInMessage = if (existing.presentation != null) {
                existing.presentation.count { it is AiChatContentSegment.Card }  // 按展示片段中的卡片数编号
            } else {
                existing.cards.size
            }
            val marker = "{{CARD:$cardIndexInMessage}}"
            val nextText = existing.text + marker
            // Any existing positive round id is kept; the incoming round id fills in only a zero
            // one.
            val nextRoundId = existing.roundId.takeIf { it > 0L } ?: roundId
            val newCards = existing.cards + card
            val newPresentation = splitContentByCardMarkers(nextText)
            messages[cardIndex] = existing.copy(
                roundId = nextRoundId,
                text = nextText,
                cards = newCards,
                presentation = newPresentation,
            )
            copy(
                messages = messages,
                currentStreamingMessageId = existing.id,
            )
        } else {
            // 无现有 AI 文本消息，创建新消息：文本标记 + cards 字段 + presentation
            val id = messageId ?: UUID.randomUUID().toString()
            val marker = "{{CARD:0}}"
            val cardList = listOf(card)
            val presentation = listOf(AiChatContentSegment.Card(0))
            // Unlike the text path, this leaves currentStreamingMessageId unchanged, so a card
            // arriving first does not become the streaming target.
            copy(
                messages = messages + VoiceCallMessage(
                    id = id,
                    role = VoiceCallMessageRole.Ai,
                    text = marker,
                    roundId = roundId,
                    presentationEnabled = true,
                    cards = cardList,
                    presentation = presentation,
                ),
            )
        }
    }

    // 文本 chunk
    val explicitIndex = if (messageId != null) {
        messages.indexOfLast { it.id == messageId }.takeIf { it >= 0 }
    } else {
        null
    }
    val activeId = currentStreamingMessageId
    val existingIndex = explicitIndex
        ?: messages.indexOfLast {
            it.role == VoiceCallMessageRole.Ai && it.roundId == roundId && !it.isInterrupted
        }.takeIf { it >= 0 }
        ?: activeId?.let { streamingId ->
            messages.indexOfLast {
                it.id == streamingId &&
                    it.role == VoiceCallMessageRole.Ai &&
                    !it.isInterrupted
            }.takeIf { it >= 0 }
        }
    return if (!isCard && existingIndex != null) {
        val messages = this.messages.toMutableList()
        val existing = messages[existingIndex]
        val nextText = existing.text + text
        // The presentation is rebuilt only for messages that already have one, so plain text
        // messages keep a null presentation.
        val presentation = if (existing.presentation != null) {
            splitContentByCardMarkers(nextText)
        } else {
            null
        }
        val nextRoundId = existing.roundId.takeIf { it > 0L } ?: roundId
        messages[existingIndex] = existing.copy(
            roundId = nextRoundId,
            text = nextText,
            presentation = presentation,
        )
        copy(
            messages = messages,
            currentStreamingMessageId = existing.id,
        )
    } else {
        // A card chunk always gets its own Card-role message and leaves the streaming id alone,
        // even when an AI message for the round exists.
        val id = messageId ?: UUID.randomUUID().toString()
        copy(
            messages = messages + VoiceCallMessage(
                id = id,
                role = if (isCard) VoiceCallMessageRole.Card else VoiceCallMessageRole.Ai,
                text = text,
                roundId = roundId,
                presentationEnabled = isCard
            ),
            currentStreamingMessageId = if (isCard) currentStreamingMessageId else id,
        )
    }
}

internal fun VoiceCallUiState.applyAssistantFinal(
    roundId: Long,
    content: String,
    cards: List<AiChatCardMessage>,
    messageId: String? = null,
): VoiceCallUiState {
    val (finalCommitPresentation, finalCommitCards) = if (cards.isNotEmpty()) {
        val result = buildMessagePresentationWithProductCards(
            text = content,
            presentationEnabled = true,
            cardCount = cards.size,
            cards = cards
        )
        result.presentation to result.cards
    } else {
        null to cards
    }
    val targetIndex = messageId?.let { id ->
        messages.indexOfLast { it.id == id }.takeIf { it >= 0 }
    } ?: messages.indexOfLast {
        it.role == VoiceCallMessageRole.Ai &&
            it.roundId == roundId &&
            !it.isInterrupted
    }.takeIf { it >= 0 } ?: currentStreamingMessageId?.let { streamingId ->
        messages.indexOfLast {
            it.id == streamingId &&
                it.role == VoiceCallMessageRole.Ai &&
                !it.isInterrupted
        }
    }?.takeIf { it >= 0 }

    return if (targetIndex != null) {
        val messages = this.messages.toMutableList()
        val existing = messages[targetIndex]
        // A final signal without cards must not drop cards that were streamed earlier. When its
        // content is also blank, the streamed text is kept so the card markers still match.
        val cardsMissingFromFinalSignal = cards.isEmpty() && existing.cards.isNotEmpty()
        val nextContent = if (cardsMissingFromFinalSignal && content.isBlank()) existing.text else content
        val nextCards = if (cardsMissingFromFinalSignal) existing.cards else finalCommitCards
        val nextPresentation = if (nextCards.isNotEmpty()) {
            buildMessagePresentationWithProductCards(
                text = nextContent,
                presentationEnabled = true,
                cardCount = nextCards.size,
                cards = nextCards
            ).presentation
        } else {
            finalCommitPresentation
        }
        // The final signal clears an earlier interruption on this message and closes any tool
        // calls that are still open.
        messages[targetIndex] = messages[targetIndex].copy(
            roundId = existing.roundId.takeIf { it > 0L } ?: roundId,
            isInterrupted = false,
            text = nextContent,
            presentation = nextPresentation,
            cards = nextCards,
            toolCalls = finalizeAgentToolCalls(existing.toolCalls),
        )
        copy(
            messages = messages,
            currentStreamingMessageId = null,
        )
    } else if (content.isNotBlank() || cards.isNotEmpty()) {
        val id = messageId ?: UUID.randomUUID().toString()
        copy(
            messages = messages + VoiceCallMessage(
                id = id,
                role = VoiceCallMessageRole.Ai,
                text = content,
                roundId = roundId,
                cards = finalCommitCards,
                presentation = finalCommitPresentation
            ),
            currentStreamingMessageId = null,
        )
    } else {
        // If no message matches and the final signal has no text and no cards, only the streaming
        // pointer is cleared and no empty bubble is added.
        copy(currentStreamingMessageId = null)
    }
}

private fun finalizeAgentToolCalls(items: List<AgentToolCallUi>): List<AgentToolCallUi> {
    val now = System.currentTimeMillis()
    return items.map { item ->
        when {
            // A call still running when the final answer arrives is shown as succeeded, using the
            // commit time as its end if it has none.
            item.status == AgentToolStatus.Running -> item.copy(
                status = AgentToolStatus.Success,
                finishedAt = item.finishedAt ?: now,
            )
            item.finishedAt == null -> item.copy(finishedAt = now)
            else -> item
        }
    }
}
