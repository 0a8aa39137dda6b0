/*
 * Binds one comment to a no-argument action that asks the view model to delete it, passing only
 * its commentId.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.CommentItem

private class CommentDeleteAction(
    private val viewModel: SignalDetailViewModel,
    private val comment: CommentItem,
) : () -> Unit {
    override fun invoke() {
        viewModel.requestDeleteComment(comment.commentId)
    }
}
