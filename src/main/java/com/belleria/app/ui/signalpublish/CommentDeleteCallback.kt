/*
 * Takes the comment at call time, so one instance serves every comment; only its commentId reaches
 * requestDeleteComment.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.CommentItem

/** 删除传入的评论。 */
private class CommentDeleteCallback(
    private val viewModel: SignalDetailViewModel,
) : (CommentItem) -> Unit {
    override fun invoke(c: CommentItem) {
        viewModel.requestDeleteComment(c.commentId)
    }
}
