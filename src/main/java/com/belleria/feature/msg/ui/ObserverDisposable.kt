/*
 * Ties the removal of a lifecycle observer to a DisposableEffect's disposal, so the observer stays
 * registered only while that effect remains in composition.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** DisposableEffect result that removes the lifecycle observer on dispose. */
internal class ObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
