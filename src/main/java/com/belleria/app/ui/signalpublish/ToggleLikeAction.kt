package com.belleria.app.ui.signalpublish

/**
 * Adapts the view model's like toggle to a no-argument callback.
 */
internal class ToggleLikeAction(
    private val viewModel: ImmersiveVideoFeedViewModel,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.toggleLike()
    }
}
