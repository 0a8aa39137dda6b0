/*
 * Dispose result that removes the lifecycle observer and releases the store. It clears the shared
 * state only if that state still holds this same instance, so a newer store is not wiped.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class SignalVideoPlayerStoreDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val store: SignalVideoPlayerStore,
    private val storeState: MutableState<SignalVideoPlayerStore?>,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
        store.releaseAll()
        if (storeState.value === store) storeState.value = null
    }
}
