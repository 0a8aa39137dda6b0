/*
 * Runs once after the map view has a nonzero measured size, waiting 32 ms and then resuming and
 * invalidating the MapView on its UI thread.
 */
package com.belleria.feature.lumi.ui

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize
import com.amap.api.maps2d.MapView
import kotlinx.coroutines.delay

/**
 * 首屏 WxH 就绪后延迟 32ms 补一次 [MapView] 的 onResume 与 invalidate，仅执行一次。
 */
suspend fun mapFirstLayoutSurfaceKick(
    mapFirstLayoutSurfaceKickDone: MutableState<Boolean>,
    mapAndroidViewSize: MutableState<IntSize>,
    mapState: MutableState<MapView?>
) {
    if (mapFirstLayoutSurfaceKickDone.value) return
    if (mapAndroidViewSize.value.width <= 0 ||
        mapAndroidViewSize.value.height <= 0
    ) return
    // Returns without waiting when no MapView is held yet.
    val mapView = mapState.value ?: return
    delay(32L)
    mapView.post {
        try {
            mapView.onResume()
            mapView.invalidate()
        } catch (e: Exception) {
            Log.w("GoPlayScreen", "map first-layout surface kick failed", e)
        }
        // Set even after a caught failure, so a failed kick is not retried.
        mapFirstLayoutSurfaceKickDone.value = true
    }
}
