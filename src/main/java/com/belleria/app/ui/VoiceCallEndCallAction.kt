/*
 * Function object that ends the call on the held view model when invoked.
 */
package com.belleria.app.ui

import com.belleria.feature.aiChat.VoiceCallViewModel

private class VoiceCallEndCallAction(
    private val viewModel: VoiceCallViewModel
) : () -> Unit {
    override fun invoke() = viewModel.endCall()
}
