/*
 * Adapts viewModel.removePendingCommentImageAt to an (Int) -> Unit callback that takes the pending
 * image's index.
 */
package com.belleria.app.ui.signalpublish

internal class SignalDetailPendingImageRemover(
    private val viewModel: SignalDetailViewModel
) : (Int) -> Unit {

    override fun invoke(value: Int) {
        viewModel.removePendingCommentImageAt(value)
    }
}
