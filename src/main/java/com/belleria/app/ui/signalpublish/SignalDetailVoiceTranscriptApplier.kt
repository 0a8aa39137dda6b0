/*
 * Adapts viewModel.applyCommentVoiceOverlayTranscriptToInput to a no-argument callback for the
 * voice overlay.
 */
package com.belleria.app.ui.signalpublish

internal class SignalDetailVoiceTranscriptApplier(
    private val viewModel: SignalDetailViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.applyCommentVoiceOverlayTranscriptToInput()
    }
}
