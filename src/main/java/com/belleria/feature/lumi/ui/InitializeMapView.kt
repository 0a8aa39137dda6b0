/*
 * Creates the main map view once, on demand, or resets all map state when the view is not wanted.
 * Creation configures privacy first, starts the camera at the given center and zoom, and resumes
 * the view if the lifecycle is already resumed.
 */
package com.belleria.feature.lumi.ui

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.AMapOptions
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng
import com.belleria.core.common.integration.MapCoordinate

/**
 * 需要时创建主 [MapView]；不需要时清空地图相关状态。
 */
internal fun initializeMapView(
    createMainMapViewNow: Boolean,
    context: Context,
    lifecycleOwner: LifecycleOwner,
    amapInstance: MutableState<AMap?>,
    mapLoaded: MutableState<Boolean>,
    projectedClusters: MutableState<List<ProjectedActivityCluster>>,
    mapView: MutableState<MapView?>,
    mapCenter: MapCoordinate,
    currentZoom: Float,
) {
    // The map, loaded flag, clusters and view are reset together, so no state keeps pointing at a
    // dropped map.
    if (!createMainMapViewNow) {
        amapInstance.value = null
        mapLoaded.value = false
        projectedClusters.value = emptyList()
        mapView.value = null
        return
    }

    // This prevents a second view from being created. The existing view keeps its camera, and the
    // center and zoom passed in are ignored.
    if (mapView.value != null) {
        return
    }

    configureAmapPrivacy(context)
    val initialCamera =
        CameraPosition(
            LatLng(mapCenter.latitude, mapCenter.longitude),
            currentZoom,
            0f,
            0f,
        )
    MapView(
        context,
        AMapOptions().apply {
            mapType(AMap.MAP_TYPE_NORMAL)
            camera(initialCamera)
        },
    ).also { map ->
        map.onCreate(Bundle())
        map.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        mapView.value = map
        // A view created while the lifecycle is already resumed is resumed here at once, instead
        // of waiting for a later onResume call.
        if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            map.onResume()
        }
    }
}
