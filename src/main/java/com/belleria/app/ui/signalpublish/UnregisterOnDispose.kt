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
