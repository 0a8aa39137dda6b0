/*
 * Wraps toggleCommentLike as a (String) -> Unit that takes the comment id directly, not a
 * CommentItem.
 */
package com.belleria.app.ui.signalpublish

/** 点赞/取消点赞。 */
private class CommentLikeToggle(
    private val viewModel: SignalDetailViewModel,
) : (String) -> Unit {
    override fun invoke(commentId: String) {
        viewModel.toggleCommentLike(commentId)
    }
}
