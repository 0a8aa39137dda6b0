/*
 * Updates the in-memory comment tree so a local agent reply shows without a refetch, and computes
 * a bumped comment total. appendLocalCommentAgentReply checks its inputs, finds the trigger
 * comment anywhere in the tree, picks a reply id, and chooses the parent. It then leaves the
 * copy-on-write rebuild to appendReplyToComment. Each result carries the tree and whether an
 * insert happened; when none did, the caller gets back the same list instance it passed in.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.CommentItem

/**
 * Takes the larger of the local and server counts before adding one, e.g. local 3 and server 5
 * give 6; a null server count counts as 0.
 */
internal fun incrementCommentTotal(
    currentTotal: Int,
    serverCommentCount: Int?,
): Int = maxOf(currentTotal, serverCommentCount ?: 0) + 1

/** 在触发评论所属楼层下插入本地 AI 智能体子回复；id 已存在、触发评论不存在或配置不可用时不插入。 */
internal fun appendLocalCommentAgentReply(
    comments: List<CommentItem>,
    signalId: String,
    triggerCommentId: String,
    replyCommentId: String?,
    content: String,
    config: CommentAgentUiConfig,
    createdAtSeconds: Long = System.currentTimeMillis() / 1000L,
): CommentReplyTreePatchResult {
    val triggerId = triggerCommentId.trim()
    val replyContent = content.trim()
    if (triggerId.isEmpty() || replyContent.isEmpty()) {
        return CommentReplyTreePatchResult(comments = comments, inserted = false)
    }
    val trigger = findCommentById(comments, triggerId) ?: return CommentReplyTreePatchResult(comments, false)
    // Without a server id the fallback id comes from the trigger id, so repeated calls for one
    // trigger yield the same id, and the check below blocks a second insert.
    val stableReplyId =
        replyCommentId
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?: "local-comment-agent-$triggerId"
    if (containsCommentId(comments, stableReplyId)) {
        return CommentReplyTreePatchResult(comments = comments, inserted = false)
    }
    // A trigger that is itself a reply sends the agent reply to that reply's parent, e.g. trigger
    // "c2" under "c1" puts it under "c1", keeping the tree two levels deep.
    val targetParentCommentId = trigger.parentCommentId?.trim()?.takeIf { it.isNotEmpty() } ?: triggerId
    if (!config.isAvailable) {
        return CommentReplyTreePatchResult(comments = comments, inserted = false)
    }
    val agentReply =
        CommentItem(
            commentId = stableReplyId,
            signalId = signalId,
            authorMemberId = config.memberId,
            authorMemberIdKind = COMMENT_AGENT_LOCAL_MEMBER_KIND,
            authorNickname = config.mentionName,
            authorAvatar = null,
            content = replyContent,
            parentCommentId = targetParentCommentId,
            mentionMemberId = trigger.authorMemberId.takeIf { it.isNotBlank() },
            mentionNickname = trigger.authorNickname.takeIf { it.isNotBlank() },
            likeCount = 0,
            createdAt = createdAtSeconds,
            repliesRaw = emptyList(),
        )
    return appendReplyToComment(comments, targetParentCommentId, agentReply)
}

private const val COMMENT_AGENT_LOCAL_MEMBER_KIND = "member"

private fun appendReplyToComment(
    comments: List<CommentItem>,
    parentCommentId: String,
    reply: CommentItem,
): CommentReplyTreePatchResult {
    var inserted = false

    fun patch(item: CommentItem): CommentItem {
        if (item.commentId == parentCommentId) {
            // A parent that already holds this reply id is left as is, and inserted stays false.
            if (item.replies.any { it.commentId == reply.commentId }) {
                return item
            }
            inserted = true
            return item.copy(repliesRaw = item.replies + reply)
        }
        if (item.replies.isEmpty()) return item
        val nextReplies = item.replies.map { patch(it) }
        return if (nextReplies === item.replies) item else item.copy(repliesRaw = nextReplies)
    }

    // Only the first match of parentCommentId takes the reply, since the recursion walks every
    // branch.
    val nextComments = comments.map { patch(it) }
    return CommentReplyTreePatchResult(
        comments = if (inserted) nextComments else comments,
        inserted = inserted,
    )
}

/**
 * Depth-first search that returns the first match in preorder, or null.
 */
private fun findCommentById(comments: List<CommentItem>, commentId: String): CommentItem? {
    for (comment in comments) {
        if (comment.commentId == commentId) return comment
        findCommentById(comment.replies, commentId)?.let { return it }
    }
    return null
}

private fun containsCommentId(comments: List<CommentItem>, commentId: String): Boolean =
    comments.any { comment ->
        comment.commentId == commentId || containsCommentId(comment.replies, commentId)
    }
