/*
 * Rebuilds the projected activity cluster markers from the current activities and map center, but
 * only once the map has loaded and an AMap instance exists.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.amap.api.maps2d.AMap
import com.belleria.core.common.integration.MapCoordinate
import com.belleria.feature.lumi.data.GoPlayActivityMapLiteDto

 fun rebuildMarkersWhenLoaded(
    mapLoaded: MutableState<Boolean>,
    amapInstance: MutableState<AMap?>,
    mapActivities: State<List<GoPlayActivityMapLiteDto>>,
    mapCenter: State<MapCoordinate?>,
    projectedClusters: MutableState<List<ProjectedActivityCluster>>
) {
    // If either check fails the call does nothing, and projectedClusters keeps its previous value.
    if (mapLoaded.value) {
        val map = amapInstance.value
        if (map != null) {
            rebuildProjectedMarkers(mapActivities, mapCenter, projectedClusters, map)
        }
    }
}
