/*
 * Binds a single comment to a no-argument callback that starts editing it in the view model,
 * passing only its commentId.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.CommentItem

/** 评论「编辑」菜单项。 */
private class CommentEditAction(
    private val viewModel: SignalDetailViewModel,
    private val comment: CommentItem,
) : () -> Unit {
    override fun invoke() {
        viewModel.startEditComment(comment.commentId)
    }
}
