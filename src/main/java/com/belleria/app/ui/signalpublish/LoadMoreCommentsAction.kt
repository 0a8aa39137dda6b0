/*
 * Wraps the view model's loadMoreComments as a no-argument callback.
 */
package com.belleria.app.ui.signalpublish

internal class LoadMoreCommentsAction(
    private val viewModel: ImmersiveVideoFeedViewModel,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.loadMoreComments()
    }
}
