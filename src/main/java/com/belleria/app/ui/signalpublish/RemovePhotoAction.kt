/*
 * Removes the captured photo at this action's fixed index through the view model.
 */
package com.belleria.app.ui.signalpublish

internal class RemovePhotoAction(
    private val viewModel: SignalPublishViewModel,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        viewModel.removeCapturedPhotoAt(index)
    }
}
