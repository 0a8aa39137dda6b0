package com.belleria.app.ui.signalpublish

/**
 * This can be passed wherever a no-argument callback is expected. Each call goes to toggleLike.
 */
internal class ToggleLikeAction constructor(
    private val viewModel: SignalDetailViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleLike()
    }
}
