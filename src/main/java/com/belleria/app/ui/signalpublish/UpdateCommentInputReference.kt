/*
 * Function object that passes each edited comment text straight to the view model's
 * updateCommentInput as text.
 */
package com.belleria.app.ui.signalpublish

private class UpdateCommentInputReference(
    private val viewModel: ImmersiveVideoFeedViewModel,
) : (String) -> Unit {
    override fun invoke(input: String) {
        viewModel.updateCommentInput(text = input)
    }
}
