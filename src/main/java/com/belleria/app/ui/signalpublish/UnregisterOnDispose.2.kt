package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.DisposableEffectResult

/** Runs both unregister callbacks when the effect leaves composition. */
class UnregisterOnDispose(
    private val unregister: () -> Unit,
    private val unregisterContextSnapshot: () -> Unit,
) : DisposableEffectResult {
    override fun dispose() {
        // Runs first; if it throws, the context snapshot callback is skipped.
        unregister()
        unregisterContextSnapshot()
    }
}
