/*
 * Disposal result that removes the stored observer from the lifecycle, so the observer gets no
 * further events after its effect leaves composition.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

private class VoiceCallScreenRemoveObserver(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(observer)
    }
}
