/*
 * Releases a MapView when the effect leaves composition: it detaches the lifecycle observer, then
 * pauses and destroys the map.
 */
package com.belleria.feature.msg.card.render

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.amap.api.maps2d.MapView

private class ImCardMapDisposableEffect(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val mapView: MapView,
) : DisposableEffectResult {
    override fun dispose() {
        // The observer is removed first, so it receives no lifecycle event after the map is
        // destroyed.
        lifecycleOwner.lifecycle.removeObserver(observer)
        mapView.onPause()
        mapView.onDestroy()
    }
}
