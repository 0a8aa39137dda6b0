/*
 * Decides whether a comment came from the official auto-reply account, and whether it mentions
 * that account in a way that triggers a reply.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.CommentItem

fun CommentItem.isOfficialSignalAutoAuthor(
    config: CommentAgentUiConfig = CommentAgentUiConfig.Unavailable,
): Boolean = isOfficialAi || (config.memberId.isNotBlank() && authorMemberId == config.memberId)

fun CommentItem.isCommentAgentTriggerMention(
    config: CommentAgentUiConfig = CommentAgentUiConfig.Unavailable,
): Boolean {
    val uuid = config.memberId.trim()
    val mentionName = config.mentionName.trim()
    // If the id or the mention name is blank, no mention can match.
    if (uuid.isEmpty() || mentionName.isEmpty()) return false
    return mentionMemberId?.trim() == uuid &&
        content.trim().startsWith("@$mentionName")
}
