/*
 * Wraps removing the image at one fixed index as a no-argument callback.
 */
package com.belleria.app.ui.bounty

private class RemoveImageAction(
    private val viewModel: BountySubmitAnswerViewModel,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        viewModel.removeImage(index)
    }
}
