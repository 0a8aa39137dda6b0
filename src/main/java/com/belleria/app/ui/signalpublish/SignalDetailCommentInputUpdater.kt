/*
 * Adapts viewModel.updateCommentInput to a plain (String) -> Unit callback for the comment input.
 */
package com.belleria.app.ui.signalpublish

internal class SignalDetailCommentInputUpdater(
    private val viewModel: SignalDetailViewModel
) : (String) -> Unit {

    override fun invoke(value: String) {
        viewModel.updateCommentInput(value)
    }
}
