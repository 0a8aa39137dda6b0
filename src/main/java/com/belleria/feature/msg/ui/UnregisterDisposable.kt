/*
 * Runs the supplied unregister callback when Compose disposes the effect that returned it.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.DisposableEffectResult

internal class UnregisterDisposable(
    private val unregister: () -> Unit,
) : DisposableEffectResult {
    override fun dispose() {
        unregister()
    }
}
