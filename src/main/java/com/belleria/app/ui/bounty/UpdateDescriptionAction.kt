/*
 * Passes each new description string on to the view model as a one-argument callback.
 */
package com.belleria.app.ui.bounty

internal class UpdateDescriptionAction(
    private val viewModel: BountySubmitAnswerViewModel,
) : (String) -> Unit {
    override fun invoke(description: String) {
        viewModel.updateDescription(description)
    }
}
