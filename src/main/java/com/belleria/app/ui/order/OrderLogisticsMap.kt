/*
 * Draws a list of logistics points on an AMap 2D map inside Compose, or shows a text placeholder
 * when there are no points. A single MapView is created once with remember, receives the host
 * lifecycle's resume, pause and destroy events through an observer, and is paused and destroyed
 * when the composable leaves composition. Each update pass clears the map, then redraws markers,
 * start and end labels, the route line, and finally moves the camera. When the route has fewer
 * than two coordinates, the marker points are used as the route instead.
 */
package com.belleria.app.ui.order

import android.content.Context
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.LatLngBounds
import com.amap.api.maps2d.model.MarkerOptions
import com.amap.api.maps2d.model.PolylineOptions
import com.amap.api.maps2d.model.TextOptions
import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.common.integration.MapManager
import com.belleria.core.ui.theme.NcColors

private const val LOGISTICS_MAP_TAG = "OrderLogisticsMap"
/**
 * Used only when the fallback route still has one point, which happens only when mapPoints has one
 * entry. For example, a 1-point route with 3 map points falls back to those 3 points and is framed
 * by bounds instead.
 */
private const val SINGLE_POINT_ZOOM = 11.0f

@Composable
fun OrderLogisticsMap(
    mapPoints: List<LogisticsMapPointUiModel>,
    routePoints: List<MapCoordinate>,
    modifier: Modifier = Modifier,
    zoom: Float = SINGLE_POINT_ZOOM,
    showRoute: Boolean = false
) {
    // Returning early means every later step can assume at least one map point.
    if (mapPoints.isEmpty()) {
        Box(
            modifier = modifier.background(Color(0xFFF4F6F8), RoundedCornerShape(16.dp)),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "暂无地图轨迹，仅展示物流节点",
                modifier = Modifier.padding(16.dp),
                color = NcColors.textSecondary
            )
        }
        return
    }

    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Remembered, so recomposition reuses one MapView and onCreate runs only once. The privacy
    // call runs before the MapView is constructed.
    val mapView = remember {
        configureAmapPrivacy(context)
        MapView(context).apply { onCreate(Bundle()) }
    }

    // Keyed on both the owner and the view, so the observer is re-registered if either one
    // changes.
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
        // Removing the observer first keeps later lifecycle events from reaching the view after it
        // has been destroyed here.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            mapView.onPause()
            mapView.onDestroy()
        }
    }

    AndroidView(
        factory = { mapView },
        modifier = modifier,
        update = { view ->
            val map = view.map
            map.mapType = AMap.MAP_TYPE_NORMAL
            map.uiSettings.apply {
                isZoomControlsEnabled = false
                isScaleControlsEnabled = false
                isCompassEnabled = false
                isMyLocationButtonEnabled = false
            }
            map.clear()

            val amapPoints = mapPoints.map { LatLng(it.latitude, it.longitude) }
            // Fall back to the marker points when the route has too few points to draw a line
            val routeAmapPoints = routePoints.map { LatLng(it.latitude, it.longitude) }
                .takeIf { it.size > 1 } ?: amapPoints

            mapPoints.forEachIndexed { index, point ->
                val latLng = LatLng(point.latitude, point.longitude)
                val markerOptions = MarkerOptions()
                    .position(latLng)
                    .title(point.title)
                    .snippet(point.snippet)
                    .icon(
                        BitmapDescriptorFactory.defaultMarker(
                            when {
                                // The first branch that matches wins. With points [A, B, C] where
                                // only B has isLatest set, all three are azure. With four points
                                // and none flagged, the middle two are orange.
                                index == 0 -> BitmapDescriptorFactory.HUE_AZURE
                                index == mapPoints.lastIndex -> BitmapDescriptorFactory.HUE_AZURE
                                point.isLatest -> BitmapDescriptorFactory.HUE_AZURE
                                else -> BitmapDescriptorFactory.HUE_ORANGE
                            }
                        )
                    )
                map.addMarker(markerOptions)
                // Only the endpoints get a text label. A single-point list gets only the start
                // label, because index 0 is checked before lastIndex.
                val hint = when {
                    index == 0 -> "起点"
                    index == mapPoints.lastIndex -> "终点"
                    else -> null
                }
                if (hint != null) {
                    map.addText(
                        TextOptions()
                            .position(latLng)
                            .text(hint)
                            .fontColor(android.graphics.Color.parseColor(if (index == 0) "#2F5BFF" else "#E53935"))
                            .fontSize(36)
                            .backgroundColor(android.graphics.Color.WHITE)
                            .align(49, 81)
                    )
                }
            }

            if (showRoute && routeAmapPoints.size > 1) {
                // A line is added only when at least two coordinates exist. This holds whenever
                // the route or the marker list has two or more points.
                map.addPolyline(
                    PolylineOptions()
                        .addAll(routeAmapPoints)
                        .width(12f)
                        .color(android.graphics.Color.parseColor("#3A7AFE"))
                )
            }

            if (routeAmapPoints.size > 1) {
                // The bounds include both the route and the markers, so a marker that lies off the
                // route line is still framed. The 96 is the edge padding passed to
                // newLatLngBounds.
                val bounds = LatLngBounds.builder()
                routeAmapPoints.forEach(bounds::include)
                amapPoints.forEach(bounds::include)
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 96))
            } else {
                // first() always has an element, because an empty mapPoints list returned before
                // reaching this code.
                val target = amapPoints.first()
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom))
            }
        }
    )
}

private fun configureAmapPrivacy(context: Context) {
    MapManager.hasPrivacyConsent()
}
