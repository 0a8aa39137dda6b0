/*
 * Closes an open cluster list by nulling both the selected cluster activities and the list mode,
 * but only when the mode is Cluster. It then rebuilds the projected markers whenever a map
 * instance exists, without checking whether the map has loaded.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.amap.api.maps2d.AMap
import com.belleria.core.common.integration.MapCoordinate
import com.belleria.feature.lumi.data.GoPlayActivityMapLiteDto

 fun syncMapClusterState(
    mapActivityListMode: MutableState<MapActivityListMode?>,
    selectedClusterActivities: MutableState<List<GoPlayActivityMapLiteDto>?>,
    amapInstance: MutableState<AMap?>,
    mapActivities: State<List<GoPlayActivityMapLiteDto>>,
    mapCenter: State<MapCoordinate?>,
    projectedClusters: MutableState<List<ProjectedActivityCluster>>
) {
    if (mapActivityListMode.value == MapActivityListMode.Cluster) {
        selectedClusterActivities.value = null
        mapActivityListMode.value = null
    }
    val map = amapInstance.value
    if (map != null) {
        rebuildProjectedMarkers(mapActivities, mapCenter, projectedClusters, map)
    }
}
