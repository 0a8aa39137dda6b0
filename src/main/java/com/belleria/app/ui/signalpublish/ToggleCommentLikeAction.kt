/*
 * Wraps the view model's toggleCommentLike as a callback that takes the comment id.
 */
package com.belleria.app.ui.signalpublish

internal class ToggleCommentLikeAction(
    private val viewModel: ImmersiveVideoFeedViewModel,
) : Function1<String, Unit> {
    override fun invoke(commentId: String) {
        viewModel.toggleCommentLike(commentId)
    }
}
