/*
 * Builds UI comment-agent settings from server config, pulls out the question after the mention,
 * and decides whether a reply goes to the agent. The selected-mention check runs the plain text
 * check first, then also matches id and kind.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.CommentAgentConfig

private const val COMMENT_AGENT_FALLBACK_TRIGGER_NAME = "示例应用官方账号"

private val COMMENT_AGENT_LEADING_PUNCTUATION =
    Regex("^[\\s,.:;!?，：；！？]+")

fun CommentAgentConfig?.toUiConfig(): CommentAgentUiConfig {
    if (this == null) return CommentAgentUiConfig.Unavailable
    val usableMemberId = memberId.trim()
    // A blank name falls back to the fixed account name, and a blank kind falls back to "member".
    val usableTriggerName = mentionName.trim().ifBlank { COMMENT_AGENT_FALLBACK_TRIGGER_NAME }
    val kind = mentionMemberIdKind.trim().ifBlank { "member" }
    return CommentAgentUiConfig(
        memberId = usableMemberId,
        mentionName = usableTriggerName,
        mentionMemberIdKind = kind,
    )
}

fun extractCommentAgentQuestion(
    content: String,
    mentionName: String,
): String {
    val token = "@${mentionName.trim()}"
    // A blank name would leave a bare "@" token that matches any text starting with @, so the
    // result is empty instead.
    if (token == "@") return ""
    val trimmed = content.trim()
    if (!trimmed.startsWith(token)) return ""

    // For example, name "Bot" and content " @Bot, what time? " give "what time?".
    return trimmed
        .removePrefix(token)
        .replace(COMMENT_AGENT_LEADING_PUNCTUATION, "")
        .trim()
}

fun shouldTriggerCommentAgentReply(
    content: String,
    parentCommentId: String?,
    config: CommentAgentUiConfig,
): Boolean {
    // Only replies, which have a non-blank parent id, can trigger the agent.
    if (parentCommentId.isNullOrBlank()) return false
    if (!config.isAvailable) return false

    val token = "@${config.mentionName.trim()}"
    if (token == "@") return false
    return content.trim().startsWith(token)
}

private fun normalizedMentionKind(kind: String?): String =
    kind?.trim()?.takeIf { it.isNotBlank() } ?: "member"

fun shouldTriggerSelectedCommentAgentReply(
    content: String,
    parentCommentId: String?,
    selectedMentionMemberId: String?,
    selectedMentionMemberIdKind: String?,
    config: CommentAgentUiConfig,
): Boolean {
    if (!shouldTriggerCommentAgentReply(content, parentCommentId, config)) return false
    if (selectedMentionMemberId?.trim().orEmpty() != config.memberId.trim()) return false
    // Kinds are trimmed, null or blank becomes "member", and case is ignored, so null and "MEMBER"
    // both match "member".
    return normalizedMentionKind(selectedMentionMemberIdKind)
        .equals(normalizedMentionKind(config.mentionMemberIdKind), ignoreCase = true)
}

fun resolveDefaultReplyMentionMemberId(replyTargetMemberId: String?): String? =
    replyTargetMemberId?.trim()?.takeIf { it.isNotBlank() }

fun normalizeCommentAgentComposerInput(
    previousText: String,
    nextText: String,
    inReplyMode: Boolean,
    config: CommentAgentUiConfig,
): String {
    return nextText
}
