/*
 * A DisposableEffect result that, when disposed, removes the given observer from the owner's
 * lifecycle, so the observer gets no further lifecycle events after the effect leaves composition.
 */
package com.belleria.feature.profile.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class ProfileLifecycleObserverDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
