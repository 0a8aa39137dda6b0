/*
 * Removes a lifecycle observer from the page-view lifecycle owner when the Compose disposable
 * effect is disposed, ending its event delivery.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class PageViewLifecycleDisposableEffectResult(
    private val pageViewLifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        pageViewLifecycleOwner.lifecycle.removeObserver(observer)
    }
}
