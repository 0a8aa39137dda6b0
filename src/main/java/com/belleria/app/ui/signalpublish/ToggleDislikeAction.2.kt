package com.belleria.app.ui.signalpublish

/**
 * This can be passed wherever a no-argument callback is expected. Each call goes to toggleDislike.
 */
internal class ToggleDislikeAction constructor(
    private val viewModel: SignalDetailViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleDislike()
    }
}
