/*
 * Zero-argument function object that calls the view model's postComment.
 */
package com.belleria.app.ui.signalpublish

private class PostCommentReference(
    private val viewModel: ImmersiveVideoFeedViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.postComment()
    }
}
