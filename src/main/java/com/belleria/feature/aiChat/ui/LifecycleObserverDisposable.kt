/*
 * Holds one lifecycle and one observer, so that disposing the effect detaches that exact observer
 * instance from that lifecycle.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/** DisposableEffect onDispose 返回值，用于移除生命周期观察者。 */
private class LifecycleObserverDisposable(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        // Until it is removed, the lifecycle keeps the observer and keeps delivering events to it.
        lifecycle.removeObserver(observer)
    }
}
