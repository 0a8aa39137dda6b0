/*
 * Holds a lifecycle owner and one observer, so a DisposableEffect can return this object and
 * detach that observer when disposed.
 */
package com.belleria.feature.profile.ui.setting.teenmode

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** 生命周期监听的 DisposableEffectResult：在屏幕离开 composition 时移除观察者。 */
class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        // Removes only this observer, leaving others on the same lifecycle attached.
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
