/*
 * Shows a non-interactive map preview of one location with animated teal rings around it. A single
 * MapView is created once per composition and tied to the host lifecycle by a DisposableEffect.
 * AndroidView hands that view to Compose, and its update block stores the AMap in mapRef and
 * recentres the camera. Storing the map triggers the LaunchedEffect, which adds four circles and
 * keeps resizing them every 80 ms until it is cancelled, then removes them. Circle sizes are given
 * in screen pixels and converted to metres for zoom 16, the same zoom the camera uses.
 */
package com.belleria.feature.lumi.ui

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.Circle
import com.amap.api.maps2d.model.CircleOptions
import com.amap.api.maps2d.model.LatLng
import com.belleria.core.common.integration.MapManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * 活动位置预览地图：高德 MapView 上的青色光圈与固定中心涟漪。
 */
@Suppress("TooManyFunctions")
@Composable
fun GoPlayActivityLocationPreviewMap(
    latitude: Double,
    longitude: Double,
    modifier: Modifier = Modifier,
) {
    val activityLatitude = latitude
    val activityLongitude = longitude
    val ctx = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val target = remember(activityLatitude, activityLongitude) { LatLng(activityLatitude, activityLongitude) }
    // Rounds each coordinate to 1e-5 degrees, so 31.230416 gives 3123042. A move smaller than that
    // keeps the same key and does not restart the ripple.
    val coordKey =
        remember(activityLatitude, activityLongitude) { "${(activityLatitude * 1e5).roundToInt()}_${(activityLongitude * 1e5).roundToInt()}" }
    val mapRef = remember { mutableStateOf<AMap?>(null) }
    // Remembered without keys, so one MapView serves the whole composition. onCreate runs here,
    // before the lifecycle observer can deliver resume or pause.
    val mapView =
        remember {
            MapManager.hasPrivacyConsent()
            MapView(ctx).apply {
                onCreate(Bundle())
                setLayerType(View.LAYER_TYPE_HARDWARE, null)
                isClickable = false
                isFocusable = false
                setOnTouchListener { _, _ -> false }
            }
        }

    DisposableEffect(lifecycleOwner, mapView) {
        // Records whether ON_DESTROY already destroyed the map, so onDispose does not call
        // onDestroy a second time.
        var destroyed = false
        val obs =
            LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_RESUME -> mapView.onResume()
                    Lifecycle.Event.ON_PAUSE -> mapView.onPause()
                    Lifecycle.Event.ON_DESTROY -> {
                        destroyed = true
                        mapView.onDestroy()
                    }
                    else -> Unit
                }
            }
        lifecycleOwner.lifecycle.addObserver(obs)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(obs)
            if (!destroyed) {
                mapView.onPause()
                mapView.onDestroy()
            }
        }
    }

    // 青色波纹：随地图实例与 coordKey 重启
    LaunchedEffect(mapRef.value, coordKey) {
        // Nothing is drawn until the update block has published the AMap. Publishing it restarts
        // this effect.
        val map = mapRef.value ?: return@LaunchedEffect
        delay(200)
        val c = LatLng(activityLatitude, activityLongitude)
        val zoomLevel = 16f
        // Converts the pixel radii below into the metre radii that Circle expects. It uses zoom
        // 16, the same zoom as moveCamera, so changing one zoom alone would make the rings the
        // wrong size.
        val mpp = goPlayPreviewMapMetersPerPixel(c.latitude, zoomLevel)
        val rippleA =
            map.addCircle(
                CircleOptions()
                    .center(c)
                    .radius((26.0 * mpp))
                    .fillColor(Color.argb(0x24, 0x14, 0xB8, 0xA6))
                    .strokeColor(Color.argb(0x73, 0x14, 0xB8, 0xA6))
                    .strokeWidth(1.0f)
                    .zIndex(1f),
            )
        val rippleB =
            map.addCircle(
                CircleOptions()
                    .center(c)
                    .radius((54.0 * mpp))
                    .fillColor(Color.argb(0x18, 0x14, 0xB8, 0xA6))
                    .strokeColor(Color.argb(0x73, 0x14, 0xB8, 0xA6))
                    .strokeWidth(1.0f)
                    .zIndex(1f),
            )
        val centerBase =
            map.addCircle(
                CircleOptions()
                    .center(c)
                    .radius((14.0 * mpp))
                    .fillColor(Color.argb(0xF5, 255, 255, 255))
                    .strokeWidth(0f)
                    .zIndex(2f),
            )
        val centerRing =
            map.addCircle(
                CircleOptions()
                    .center(c)
                    .radius((8.0 * mpp))
                    .fillColor(Color.argb(0, 0x14, 0xB8, 0xA6))
                    .strokeColor(Color.argb(255, 0x14, 0xB8, 0xA6))
                    .strokeWidth(4.0f)
                    .zIndex(3f),
            )
        // Groups the four circles so that finally can remove them together when the effect is
        // cancelled.
        val overlays = GoPlayLocationPreviewRippleOverlays(rippleA, rippleB, centerBase, centerRing)
        try {
            var tick = 0L
            while (isActive) {
                try {
                    // tick grows by 80 per frame, so each phase loops from 0 to 1 over 1800 ticks,
                    // about 22.5 frames. The 900 offset keeps ring B half a cycle behind ring A.
                    val phaseA = ((tick % 1800L).toFloat() / 1800f)
                    val phaseB = (((tick + 900L) % 1800L).toFloat() / 1800f)
                    val mm = goPlayPreviewMapMetersPerPixel(c.latitude, zoomLevel)
                    fun applyWave(
                        phase: Float,
                        circle: Circle,
                    ) {
                        val grow = phase
                        // At phase 0.489 (tick 880), the radius is (26 + 54 × 0.489) ≈ 52.4 px and
                        // alpha is 0.22 × 0.511 ≈ 0.112, which gives an argb alpha of 29. The ring
                        // grows from 26 to 80 px while it fades out.
                        val alpha = (0.22f * (1f - grow)).coerceIn(0f, 0.22f)
                        circle.center = c
                        circle.radius = ((26.0 + 54.0 * grow) * mm)
                        circle.fillColor = Color.argb((alpha * 255).roundToInt(), 20, 184, 166)
                    }
                    applyWave(phaseA, rippleA)
                    applyWave(phaseB, rippleB)
                    overlays.centerBase.center = c
                    overlays.centerBase.radius = (14.0 * mm)
                    overlays.centerRing.center = c
                    overlays.centerRing.radius = (8.0 * mm)
                } catch (t: Exception) {
                    // 单帧失败不终止协程，动画继续
                    Log.w("GoPlayLocationPreviewMap", "ripple tick failed", t)
                }
                tick += 80L
                delay(80)
            }
        } finally {
            // Runs on cancellation, for example when the coordinates change or the composable
            // leaves composition. Without it, old circles would stay on the map next to the new
            // ones.
            overlays.removeFromMap()
        }
    }

    AndroidView(
        factory = { mapView },
        modifier = modifier,
        update = { mv ->
            val map = mv.map
            // 首次拿到 AMap 时完成初始化配置
            if (mapRef.value == null) {
                // Setting mapRef starts the ripple effect. The configuration below runs only the
                // first time, but the camera move after it runs on every update.
                mapRef.value = map
                map.mapType = AMap.MAP_TYPE_NORMAL
                map.uiSettings.isZoomControlsEnabled = false
                map.uiSettings.isScaleControlsEnabled = false
                map.uiSettings.isCompassEnabled = false
                map.uiSettings.isMyLocationButtonEnabled = false
                map.uiSettings.isScrollGesturesEnabled = false
                map.uiSettings.isZoomGesturesEnabled = false
            }
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 16f))
        },
    )
}

/**
 * The result shrinks with cos(latitude) and halves with each zoom step. At latitude 0 and zoom 16
 * it is 156543.03392 / 65536 ≈ 2.389 m per pixel, so 26 px becomes about 62 m.
 */
private fun goPlayPreviewMapMetersPerPixel(
    latitude: Double,
    zoom: Float,
): Double {
    // Clamps zoom to 3 through 22, so values outside that range give the size at the nearest
    // bound.
    val z = zoom.toDouble().coerceIn(3.0, 22.0)
    return (156543.03392 * cos(Math.toRadians(latitude)) / 2.0.pow(z))
}

private fun GoPlayLocationPreviewRippleOverlays.removeFromMap() {
    rippleA.remove()
    rippleB.remove()
    centerBase.remove()
    centerRing.remove()
}
