/*
 * Shows a map preview centred on a given coordinate, with a fixed circular marker over the centre.
 * One MapView is kept by remember and follows the host lifecycle through an observer. When the
 * composable leaves, the observer is removed and the view is paused and destroyed. A
 * LaunchedEffect recentres the camera on every coordinate change. The AndroidView update block
 * sets the map type, hides the built-in controls and places the camera only on first placement.
 */
package com.belleria.app.ui.signalpublish.components

import android.content.Context
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.foundation.shape.CircleShape
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.LatLng
import com.belleria.app.ui.signalpublish.SignalPublishLocationPickerSpecs
import com.belleria.core.common.integration.MapManager

/**
 * Zoom used for every camera move, both on coordinate change and on first placement.
 */
private const val POI_MAP_ZOOM = 16f

/**
 * Calls MapManager.hasPrivacyConsent() and discards its result; the context argument is never
 * read.
 */
private fun configureSignalPublishAmapPrivacy(@Suppress("UNUSED_PARAMETER") context: Context) {
    MapManager.hasPrivacyConsent()
}

@Composable
fun SignalPublishPoiMapPreview(
    latitude: Double,
    longitude: Double,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Inside remember, so the privacy call and onCreate run once per composition instance, before
    // the view is attached; an empty Bundle is passed as no saved state is restored.
    val mapView = remember {
        configureSignalPublishAmapPrivacy(context)
        MapView(context).apply { onCreate(Bundle()) }
    }
    // Keyed on owner and view, so a new lifecycle owner disposes the old observer before
    // registering a fresh one.
    DisposableEffect(lifecycleOwner, mapView) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> mapView.onResume()
                Lifecycle.Event.ON_PAUSE -> mapView.onPause()
                Lifecycle.Event.ON_DESTROY -> mapView.onDestroy()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            mapView.onPause()
            mapView.onDestroy()
        }
    }
    LaunchedEffect(latitude, longitude, mapView) {
        // Each coordinate that is exactly 0.0 is replaced on its own, e.g. (0.0, 120.5) becomes
        // (30.6595, 120.5).
        val safeLatitude = if (latitude == 0.0) 30.6595 else latitude
        val safeLongitude = if (longitude == 0.0) 104.0657 else longitude
        mapView.map.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(safeLatitude, safeLongitude),
                POI_MAP_ZOOM
            )
        )
    }
    Box(modifier) {
        // factory hands back the remembered view instead of building one, so the same instance
        // survives recomposition and the lifecycle observer keeps driving it.
        AndroidView(
            factory = { mapView },
            modifier = Modifier.fillMaxSize(),
            update = { targetMapView ->
                val map = targetMapView.map
                map.mapType = AMap.MAP_TYPE_NORMAL
                map.uiSettings.apply {
                    isZoomControlsEnabled = false
                    isScaleControlsEnabled = false
                    isCompassEnabled = false
                    isMyLocationButtonEnabled = false
                }
                val safeLatitude = if (latitude == 0.0) 30.6595 else latitude
                val safeLongitude = if (longitude == 0.0) 104.0657 else longitude
                // Only position the camera when the map has not been placed yet
                if (map.cameraPosition.zoom < 1f) {
                    map.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(safeLatitude, safeLongitude),
                            POI_MAP_ZOOM
                        )
                    )
                }
            },
        )
        // Centred in the Box, matching the camera target, so the halo marks the coordinate as an
        // overlay rather than as a map marker.
        Box(
            modifier =
                Modifier
                    .align(Alignment.Center)
                    .size(SignalPublishLocationPickerSpecs.markerHaloSize)
                    .clip(CircleShape)
                    .background(SignalPublishLocationPickerSpecs.markerHalo),
            contentAlignment = Alignment.Center,
        ) {
            // The white border is drawn last, over the filled dot, so it rings the dot inside the
            // halo.
            Box(
                modifier =
                    Modifier
                        .size(SignalPublishLocationPickerSpecs.markerDotSize)
                        .shadow(4.dp, CircleShape)
                        .clip(CircleShape)
                        .background(SignalPublishLocationPickerSpecs.markerPrimary)
                        .border(2.5.dp, Color.White, CircleShape),
            )
        }
    }
}
