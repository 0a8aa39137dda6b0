/*
 * Cleanup result for the map view's disposable effect: it stops lifecycle delivery, then pauses
 * and destroys the map view.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.amap.api.maps2d.MapView

private class MapViewDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val mapView: MapView,
) : DisposableEffectResult {
    override fun dispose() {
        // The observer is removed first, so no lifecycle event reaches it after the map view is
        // destroyed.
        lifecycleOwner.lifecycle.removeObserver(observer)
        mapView.onPause()
        mapView.onDestroy()
    }
}
