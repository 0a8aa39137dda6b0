/*
 * Adapts an unregister callback into a Compose effect result, calling it on disposal.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.DisposableEffectResult

private class UnregisterOnDispose(private val unregister: () -> Unit) : DisposableEffectResult {
    override fun dispose() {
        unregister()
    }
}

/** Runs both unregister callbacks when the effect leaves composition. */
class UnregisterBothOnDispose(
    private val unregister: () -> Unit,
    private val unregisterContextSnapshot: () -> Unit,
) : DisposableEffectResult {
    override fun dispose() {
        // Runs first; if it throws, the context snapshot callback is skipped.
        unregister()
        unregisterContextSnapshot()
    }
}
