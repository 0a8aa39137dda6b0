/*
 * Recenters the map on the user's location at zoom 16, preferring a fresh snapshot from the view
 * model and falling back to the last observed one.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.model.LatLng
import com.belleria.core.common.integration.CurrentLocationSnapshot

private suspend fun moveCameraToCurrentLocation(
    viewModel: GoPlayViewModel,
    currentLocationSnapshot: State<CurrentLocationSnapshot?>,
    amapInstance: MutableState<AMap?>
) {
    // If both sources are null, the function returns and the camera stays put.
    val snapshot = viewModel.syncCurrentLocationSnapshot()
        ?: currentLocationSnapshot.value
        ?: return
    // No move happens while the map instance is unset.
    amapInstance.value?.animateCamera(
        CameraUpdateFactory.newLatLngZoom(
            LatLng(snapshot.latitude, snapshot.longitude),
            16f
        )
    )
}
