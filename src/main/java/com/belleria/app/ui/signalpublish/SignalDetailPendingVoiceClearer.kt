/*
 * Adapts viewModel.clearPendingCommentVoice to a no-argument callback.
 */
package com.belleria.app.ui.signalpublish

internal class SignalDetailPendingVoiceClearer(
    private val viewModel: SignalDetailViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.clearPendingCommentVoice()
    }
}
