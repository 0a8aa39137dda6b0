/*
 * Detaches a lifecycle observer from its owner when the enclosing Compose effect is disposed, so
 * the observer does not outlive the effect.
 */
package com.belleria.app.ui.goplaypublish

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
