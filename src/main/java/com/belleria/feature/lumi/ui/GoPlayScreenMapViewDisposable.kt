/*
 * Compose effect cleanup for a map view: on dispose it detaches the lifecycle observer, then
 * pauses and destroys the map.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.amap.api.maps2d.MapView

private class GoPlayScreenMapViewDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val mapView: MapView
) : DisposableEffectResult {
    override fun dispose() {
        // Detached first, so no later lifecycle event reaches the observer once the map is
        // destroyed.
        lifecycleOwner.lifecycle.removeObserver(observer)
        // Pause comes before destroy, matching the map view's lifecycle order.
        mapView.onPause()
        mapView.onDestroy()
    }
}
