/*
 * On a sub-reply row, marks the pending action as "reply", then targets the tapped reply and
 * passes the enclosing comment's id as a second argument.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.MutableState

import com.belleria.app.data.model.CommentItem

/** 子回复行：对该 [reply] 挂载到 [comment] 下作为回复目标。 */
private class ReplyCallback(
    private val pendingAuthorProbeAction: MutableState<String>,
    private val viewModel: SignalDetailViewModel,
    private val comment: CommentItem,
) : (CommentItem) -> Unit {
    override fun invoke(reply: CommentItem) {
        pendingAuthorProbeAction.value = "reply"
        viewModel.setReplyTarget(reply, comment.commentId)
    }
}
