/*
 * Disposal hook that runs the supplied unregister callback when the effect leaves composition.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.DisposableEffectResult

private class SignalVideoUnregisterOnDispose(
    private val unregister: () -> Unit,
) : DisposableEffectResult {
    override fun dispose() {
        unregister()
    }
}
