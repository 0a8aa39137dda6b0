/*
 * Lets a disposable effect's cleanup run any caller-supplied unregister callback on dispose.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.DisposableEffectResult

private class UnregisterDisposableEffectResult(
    private val unregister: () -> Unit,
) : DisposableEffectResult {
    override fun dispose() {
        unregister()
    }
}
