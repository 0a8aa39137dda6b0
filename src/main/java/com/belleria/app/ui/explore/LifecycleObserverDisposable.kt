/*
 * Ends a DisposableEffect by removing the given observer from the owner's lifecycle, so the
 * observer stops getting lifecycle events once the effect leaves composition.
 */
package com.belleria.app.ui.explore

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
