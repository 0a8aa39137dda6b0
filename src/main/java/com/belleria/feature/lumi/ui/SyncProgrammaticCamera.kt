/*
 * Moves the camera to the stored center and zoom only for new programmatic requests, which a
 * generation counter tracks.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.model.LatLng
import com.belleria.core.common.integration.MapCoordinate

/** 仅程序化移动视野时同步相机 */
internal fun syncProgrammaticCamera(
    amapInstance: MutableState<AMap?>,
    isLoading: Boolean,
    programmaticCameraGeneration: Int,
    lastHandledProgrammaticCameraGeneration: MutableIntState,
    mapCenter: MapCoordinate,
    currentZoom: Float,
) {
    val map = amapInstance.value ?: return
    // While loading, the generation stays unhandled, so a later call still applies it.
    if (isLoading) return
    // Stale generations are skipped. For example, if the last handled generation is 3, an incoming
    // 3 does nothing and an incoming 4 moves the camera once.
    if (programmaticCameraGeneration <= lastHandledProgrammaticCameraGeneration.intValue) return
    lastHandledProgrammaticCameraGeneration.intValue = programmaticCameraGeneration
    map.moveCamera(
        CameraUpdateFactory.newLatLngZoom(
            LatLng(mapCenter.latitude, mapCenter.longitude),
            currentZoom,
        ),
    )
}
