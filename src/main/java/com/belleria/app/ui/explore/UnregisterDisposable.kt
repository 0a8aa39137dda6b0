/*
 * Runs the supplied unregister lambda when the DisposableEffect is disposed.
 */
package com.belleria.app.ui.explore

import androidx.compose.runtime.DisposableEffectResult

internal class UnregisterDisposable(private val unregister: () -> Unit) : DisposableEffectResult {
    override fun dispose() {
        unregister()
    }
}
