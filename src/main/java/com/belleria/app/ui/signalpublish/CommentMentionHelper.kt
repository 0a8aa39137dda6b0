/*
 * Builds the candidate lists for inline @-mentions in comments and hands text splicing and cursor
 * rules to NcCommentMentionInputHelper unchanged. One function puts a configured agent account at
 * the head of an existing candidate list and drops other entries with the same trimmed id. The
 * other gathers the post author and every commenter in the reply tree, at any depth, into one list
 * without duplicate ids and without the current member. Neither function makes a network request;
 * both only reshape data the caller already holds.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.CommentItem
import com.belleria.app.data.model.MentionCandidateItem
import com.belleria.app.data.model.SignalDetail
import com.belleria.core.ui.components.comment.NcCommentMentionInputHelper

/**
 * 评论内联 @ 选人：全局候选 + 当前帖子内出现过的成员（作者、评论者）。
 * 文本拼接与光标规则委托 [NcCommentMentionInputHelper]。
 */
internal object CommentMentionHelper {
    fun activeMentionQuery(text: String): String? =
        NcCommentMentionInputHelper.activeMentionQuery(text)

    fun textAfterPickingMention(text: String, nickname: String): String? =
        NcCommentMentionInputHelper.textAfterPickingMention(text, nickname)

    fun textAfterPickingMentions(text: String, nicknames: List<String>): String? =
        NcCommentMentionInputHelper.textAfterPickingMentions(text, nicknames)

    /** 评论内联 @ 候选中前置官方账号（不请求服务端），并从其余候选中去掉同 id 的条目。 */
    fun withCommentAgentPrepended(
        agentMemberId: String,
        agentNickname: String,
        agentAvatar: String,
        agentMentionKind: String,
        items: List<MentionCandidateItem>,
    ): List<MentionCandidateItem> {
        val id = agentMemberId.trim()
        // A blank agent id returns the input list as is, so no agent entry is added.
        if (id.isEmpty()) return items
        val displayName = agentNickname.trim().ifBlank { "星河官方账号" }
        val kind = agentMentionKind.trim().ifBlank { "member" }
        val agent =
            MentionCandidateItem(
                memberId = id,
                nickname = displayName,
                avatar = agentAvatar.trim(),
                mentionMemberIdKind = kind,
            )
        return buildList {
            add(agent)
            // Ids are trimmed before comparing, so an entry " 42 " is dropped when the agent id is
            // "42"; every other entry keeps its order.
            items
                .filter { it.memberId.trim() != id }
                .forEach { add(it) }
        }
    }

    /**
     * 从帖子详情与评论树中汇总 @ 预选：正文作者在前、评论者（含各级回复）其后；按 id 去重并排除当前用户。
     */
    fun buildThreadMentionDefaults(
        detail: SignalDetail?,
        comments: List<CommentItem>,
        currentMemberId: String?,
    ): List<MentionCandidateItem> {
        // A null or blank current id becomes empty, and add() rejects empty ids first, so in that
        // case nobody is excluded as the current member.
        val me = currentMemberId?.trim().orEmpty()
        val seen = LinkedHashSet<String>()
        val out = mutableListOf<MentionCandidateItem>()

        fun add(
            rawId: String,
            nickname: String,
            avatar: String?,
        ) {
            val id = rawId.trim()
            // Only the first occurrence of an id is kept, so the post author, added first, keeps
            // their nickname and avatar even if they also commented.
            if (id.isEmpty() || id == me || seen.contains(id)) return
            seen.add(id)
            out.add(
                MentionCandidateItem(
                    memberId = id,
                    nickname = nickname,
                    avatar = avatar.orEmpty(),
                    mentionMemberIdKind = "member",
                ),
            )
        }

        detail?.let { d ->
            if (d.memberId.trim().isNotEmpty()) {
                add(d.memberId, d.memberNickname.orEmpty(), d.memberAvatar)
            }
        }

        // Depth-first preorder: each comment's author comes before its repliers, e.g. author,
        // top-level commenter A, A's repliers, then top-level commenter B.
        fun walk(list: List<CommentItem>) {
            for (c in list) {
                add(c.authorMemberId, c.authorNickname, c.authorAvatar)
                if (c.replies.isNotEmpty()) walk(c.replies)
            }
        }
        walk(comments)
        return out
    }
}
