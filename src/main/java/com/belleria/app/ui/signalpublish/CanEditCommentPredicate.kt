/*
 * Adapts SignalDetailViewModel.canEditComment into a (CommentItem) -> Boolean function object that
 * answers directly from the view model.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.CommentItem

private class CanEditCommentPredicate(
    private val viewModel: SignalDetailViewModel,
) : (CommentItem) -> Boolean {
    override fun invoke(c: CommentItem): Boolean = viewModel.canEditComment(c)
}
