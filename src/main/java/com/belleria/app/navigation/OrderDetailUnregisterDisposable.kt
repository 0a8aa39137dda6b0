/*
 * When the effect is disposed, it undoes both order detail registrations, the status explainer
 * first and the context snapshot provider second.
 */
package com.belleria.app.navigation

import androidx.compose.runtime.DisposableEffectResult

class OrderDetailUnregisterDisposable(
    private val unregisterOrderStatusExplain: () -> Unit,
    private val unregisterContextSnapshot: () -> Unit
) : DisposableEffectResult {
    override fun dispose() {
        unregisterOrderStatusExplain()
        unregisterContextSnapshot()
    }
}
