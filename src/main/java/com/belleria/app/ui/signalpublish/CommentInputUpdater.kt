/*
 * Callable object that passes each comment-text change to updateCommentInput on the view model.
 */
package com.belleria.app.ui.signalpublish

internal class CommentInputUpdater(private val viewModel: SignalDetailViewModel) : Function1<String, Unit> {

    override fun invoke(text: String) {
        viewModel.updateCommentInput(text)
    }
}
