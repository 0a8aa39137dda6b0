/*
 * Unregisters a lifecycle observer from its owner when the Compose disposable effect leaves
 * composition, so the observer stops receiving lifecycle events.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class CalibrationLifecycleDisposableEffectResult(
    private val calibrationLifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        calibrationLifecycleOwner.lifecycle.removeObserver(observer)
    }
}
