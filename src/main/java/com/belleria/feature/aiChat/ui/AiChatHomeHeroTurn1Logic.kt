/*
 * Picks the newest assistant message marked as onboarding turn 1 and returns its visible text,
 * unless the user has sent a plain text message after it. The eligibility checks drop messages
 * that are streaming or carry images, cards or tool calls. The newest candidate by sentAt is then
 * compared with the newest non-trigger user message.
 */
package com.belleria.feature.aiChat.ui

import com.belleria.feature.aiChat.AiChatContentSegment
import com.belleria.feature.aiChat.AiChatMessage

internal const val HOME_HERO_TURN1_RECONCILE_HISTORY_SIZE = 10

/**
 * Only text-only user messages count here: no images, no cards, and non-blank trimmed text. These
 * are the messages that suppress an earlier T1 candidate.
 */
internal fun isNonTriggerUserMessage(message: AiChatMessage): Boolean {
    if (!message.isMe) return false
    if (message.imageUri != null || message.imageUris.isNotEmpty()) return false
    if (message.cards.isNotEmpty()) return false
    val raw = message.text.trim()
    return raw.isNotBlank()
}

/**
 * Also requires non-blank visibleHeroText, which can fall back to the presentation segments when
 * the plain text is empty.
 */
internal fun isHomeHeroTurn1EligibleCandidate(message: AiChatMessage): Boolean {
    if (message.isMe) return false
    if (message.isStreaming) return false
    if (message.imageUri != null || message.imageUris.isNotEmpty()) return false
    if (message.cards.isNotEmpty()) return false
    if (message.toolCalls.isNotEmpty()) return false
    val visible = message.visibleHeroText() ?: return false
    return visible.isNotBlank()
}

/** assistant 消息 + onboarding T1 标记。 */
internal fun isHomeHeroTurn1Message(message: AiChatMessage): Boolean =
    isHomeHeroTurn1EligibleCandidate(message) && isOnboardingTurn1Message(message.exRaw)

/** 只选时间最近的一条 T1 候选。 */
internal fun pickReconcileCandidates(messages: List<AiChatMessage>): List<AiChatMessage> {
    val latest = messages
        .filter { isHomeHeroTurn1Message(it) }
        .maxByOrNull { it.sentAt }
        ?: return emptyList()
    return listOf(latest)
}

/** 最近一条 T1 消息的 sentAt。 */
internal fun latestHomeHeroTurn1SentAt(messages: List<AiChatMessage>): Long? =
    messages
        .filter { isHomeHeroTurn1Message(it) }
        .maxOfOrNull { it.sentAt }

/** 取最新 T1 候选；若该 T1 之后已有用户自发送消息则返回 null。 */
internal fun homeHeroTurn1CandidateText(messages: List<AiChatMessage>): String? {
    val latest = messages
        .filter { isHomeHeroTurn1Message(it) }
        .maxByOrNull { it.sentAt }
        ?: return null
    val latestUser = latestNonTriggerUserSentAt(messages)
    // The user message must be strictly later. With T1 at 1000 and the user at 1000, the text is
    // kept; with the user at 1001, the result is null.
    if (latestUser != null && latestUser > latest.sentAt) return null
    return latest.visibleHeroText()?.takeIf { it.isNotBlank() }
}

/** 是否已有可展示的首轮 AI 首屏气泡。 */
internal fun List<AiChatMessage>.hasResolvedHomeHeroTurn1(): Boolean =
    !homeHeroTurn1CandidateText(this).isNullOrBlank()

internal fun latestNonTriggerUserSentAt(messages: List<AiChatMessage>): Long? =
    messages
        .filter { isNonTriggerUserMessage(it) }
        .maxOfOrNull { it.sentAt }

private fun AiChatMessage.visibleHeroText(): String? {
    // The image placeholder is stripped before the blank check. Text made only of placeholders
    // therefore falls through to the presentation, whose Text segments are trimmed and joined
    // without a separator and whose Cards are skipped.
    val fromText = text.replace("[图片]", "").trim()
    if (fromText.isNotBlank()) return fromText
    val fromPresentation = presentation
        ?.mapNotNull { segment ->
            when (segment) {
                is AiChatContentSegment.Text -> segment.text.trim().takeIf { it.isNotBlank() }
                is AiChatContentSegment.Card -> null
            }
        }
        ?.joinToString("")
        ?.trim()
    return fromPresentation?.takeIf { it.isNotBlank() }
}
