/*
 * Binds one top-level comment to a reply action that writes the shared pending-action state, then
 * names that comment as the reply target.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.MutableState

import com.belleria.app.data.model.CommentItem

/** 评论「回复」：先标记待处理动作，再 [SignalDetailViewModel.setReplyTarget]。 */
private class CommentReplyAction(
    private val pendingAuthorProbeAction: MutableState<String>,
    private val viewModel: SignalDetailViewModel,
    private val comment: CommentItem,
) : () -> Unit {
    override fun invoke() {
        pendingAuthorProbeAction.value = "reply"
        // Called with the comment alone, unlike the sub-reply path, which also passes a parent
        // commentId.
        viewModel.setReplyTarget(comment)
    }
}
