/*
 * Function object that toggles recording on the held view model when invoked.
 */
package com.belleria.app.ui

import com.belleria.feature.aiChat.VoiceCallViewModel

private class VoiceCallToggleRecordingAction(
    private val viewModel: VoiceCallViewModel
) : () -> Unit {
    override fun invoke() = viewModel.toggleRecording()
}
