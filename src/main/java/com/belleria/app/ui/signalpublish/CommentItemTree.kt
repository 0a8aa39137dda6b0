/*
 * Searches, rewrites and prunes a comment tree by comment ID, walking each item and recursing
 * depth-first into its replies. hasCommentAgentReply uses findCommentById to decide whether the
 * official account has already answered a comment. That answer can be a direct reply to it, or a
 * reply under the same parent that is not older and targets the trigger's author.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.CommentItem

fun List<CommentItem>.mapCommentById(
    commentId: String,
    transform: (CommentItem) -> CommentItem,
): List<CommentItem> =
    map { item ->
        when {
            item.commentId == commentId -> transform(item)
            // A matched item goes whole to transform and its own replies are not searched, so with
            // duplicate IDs only the outermost match changes.
            item.replies.isNotEmpty() -> item.copy(
                repliesRaw = item.replies.mapCommentById(commentId, transform),
            )
            else -> item
        }
    }

fun List<CommentItem>.findCommentById(commentId: String): CommentItem? {
    forEach { item ->
        if (item.commentId == commentId) return item
        // Returns the first pre-order match, so a parent is checked before its replies and earlier
        // items before later ones.
        item.replies.findCommentById(commentId)?.let { return it }
    }
    return null
}

fun List<CommentItem>.hasCommentAgentReply(
    triggerCommentId: String,
    config: CommentAgentUiConfig = CommentAgentUiConfig.Unavailable,
): Boolean {
    val trigger = findCommentById(triggerCommentId.trim()) ?: return false
    trigger.replies.forEach { reply ->
        if (reply.isCommentAgentReply(config)) return true
    }
    // A top-level trigger has no parent, so only its direct replies are checked.
    val parentId = trigger.parentCommentId?.trim().orEmpty().takeIf { it.isNotEmpty() } ?: return false
    findCommentById(parentId)?.replies?.forEach { sibling ->
        if (sibling.isCommentAgentReplyFor(trigger, config)) return true
    }
    return false
}

private fun CommentItem.isCommentAgentReply(config: CommentAgentUiConfig): Boolean =
    this.isOfficialSignalAutoAuthor(config)

private fun CommentItem.isCommentAgentReplyFor(
    trigger: CommentItem,
    config: CommentAgentUiConfig,
): Boolean {
    if (!isCommentAgentReply(config)) return false
    // A sibling written before the trigger does not count; if either timestamp is zero or
    // negative, this check is skipped.
    if (createdAt > 0L && trigger.createdAt > 0L && createdAt < trigger.createdAt) return false
    val targetMention = mentionMemberId?.trim().orEmpty()
    // A blank mention passes, but a mention of a different member rejects the sibling.
    if (targetMention.isNotEmpty() && targetMention != trigger.authorMemberId) return false
    return true
}

private fun walkRemovingComment(
    items: List<CommentItem>,
    commentId: String,
): List<CommentItem> =
    items.mapNotNull { item ->
            if (item.commentId == commentId) null
            else item.copy(repliesRaw = walkRemovingComment(item.replies, commentId))
        }

fun List<CommentItem>.removeCommentByIdCascade(
    commentId: String,
): List<CommentItem> = walkRemovingComment(this, commentId)
