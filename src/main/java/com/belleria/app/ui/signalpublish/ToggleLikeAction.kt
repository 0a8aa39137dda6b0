/*
 * Wraps the like toggle of either the feed or the signal detail view model as a no-argument
 * callback.
 */
package com.belleria.app.ui.signalpublish

internal class ToggleLikeAction(
    private val viewModel: ImmersiveVideoFeedViewModel,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.toggleLike()
    }
}

internal class SignalDetailToggleLikeAction constructor(
    private val viewModel: SignalDetailViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleLike()
    }
}
