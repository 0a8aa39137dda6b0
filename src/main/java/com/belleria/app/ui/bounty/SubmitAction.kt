/*
 * Wraps the view model's submit as a no-argument callback object.
 */
package com.belleria.app.ui.bounty

internal class SubmitAction(
    private val viewModel: BountySubmitAnswerViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.submit()
    }
}
