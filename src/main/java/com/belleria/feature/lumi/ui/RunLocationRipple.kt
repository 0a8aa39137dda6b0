/*
 * Draws a pulsing current-location marker on an AMap and animates it until the given scope is
 * cancelled. It waits for a first location snapshot, then adds four circles whose pixel sizes are
 * scaled by metersPerPixel at the current zoom. Every 80 ms it moves them to the latest location
 * and resizes them for the current zoom. Two ripple circles run half a cycle apart, and the
 * finally block removes all four overlays when the loop ends.
 */
package com.belleria.feature.lumi.ui

import android.graphics.Color
import android.util.Log

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.model.Circle
import com.amap.api.maps2d.model.CircleOptions
import com.amap.api.maps2d.model.LatLng
import com.belleria.core.common.integration.CurrentLocationSnapshot

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun runLocationRipple(
    scope: CoroutineScope,
    amapInstance: MutableState<AMap?>,
    mapLoaded: MutableState<Boolean>,
    currentLocationSnapshot: State<CurrentLocationSnapshot?>,
    currentZoom: MutableFloatState,
) {
    // The map and its loaded state are checked only here, not again inside the loop.
    val map = amapInstance.value ?: return
    if (!mapLoaded.value) return
    // 等首个定位快照：map 和 snapshot 都就绪才开始画
    var snapshot = currentLocationSnapshot.value
    // Polls every 200 ms; if the scope is cancelled first, the null check below returns before any
    // circle is added.
    while (snapshot == null && scope.isActive) {
        delay(200)
        snapshot = currentLocationSnapshot.value
    }
    if (snapshot == null) return
    // 最近一次拿到的定位，快照暂时为空时沿用
    var currentPosition: CurrentLocationSnapshot = snapshot

    val initialPosition = LatLng(snapshot.latitude, snapshot.longitude)
    // This scale from the first fix sets only the initial radii; the loop recomputes it on every
    // tick.
    val metersPerPixelPeek = metersPerPixel(snapshot.latitude, currentZoom.floatValue)
    val rippleStroke = Color.argb(115, 20, 184, 166)
    // 4 个独立圆按 z 顺序叠在用户点上：rippleA / rippleB 波纹 → 白实心点 → 青 ring
    val rippleA = map.addCircle(
        CircleOptions()
            .center(initialPosition)
            .radius((metersPerPixelPeek * 26.0))
            .fillColor(Color.argb(36, 20, 184, 166))
            .strokeColor(rippleStroke)
            .strokeWidth(1f)
            .zIndex(1f),
    )
    val rippleB = map.addCircle(
        CircleOptions()
            .center(initialPosition)
            .radius((metersPerPixelPeek * 54.0))
            .fillColor(Color.argb(24, 20, 184, 166))
            .strokeColor(rippleStroke)
            .strokeWidth(1f)
            .zIndex(1f),
    )
    val centerBase = map.addCircle(
        CircleOptions()
            .center(initialPosition)
            .radius((metersPerPixelPeek * 14.0))
            .fillColor(Color.argb(245, 255, 255, 255))
            .strokeWidth(0f)
            .zIndex(2f),
    )
    val centerRing = map.addCircle(
        CircleOptions()
            .center(initialPosition)
            .radius((metersPerPixelPeek * 8.0))
            .fillColor(Color.argb(0, 20, 184, 166))
            .strokeColor(Color.argb(255, 20, 184, 166))
            .strokeWidth(4f)
            .zIndex(3f),
    )
    val overlays =
        CurrentLocationRippleOverlays(
            rippleA = rippleA,
            rippleB = rippleB,
            centerBase = centerBase,
            centerRing = centerRing,
        )

    var elapsedMs = 0L

    // 一个波纹周期 1800ms：半径由 26 扩到 80 个像素，填充透明度由 0.22 渐隐到 0
    fun updateRipple(circle: Circle, position: LatLng, offsetMs: Long) {
        // Example: at elapsedMs 1440 with offset 900, (2340 % 1800) / 1800 = 0.3, so the radius is
        // 26 + 0.3 * 54 = 42.2 pixels' worth and the fill alpha is 0.7 * 0.22 = 0.154, or 39 of
        // 255.
        val progress = (elapsedMs + offsetMs) % 1800f / 1800f
        val rippleMetersPerPixel = metersPerPixel(currentPosition.latitude, currentZoom.floatValue)
        val fillAlpha = ((1f - progress) * .22f).coerceIn(0f, .22f)
        circle.center = position
        circle.radius = (progress * 54.0 + 26.0) * rippleMetersPerPixel
        circle.fillColor = Color.argb((fillAlpha * 255).roundToInt(), 20, 184, 166)
    }

    try {
        while (scope.isActive) {
            try {
                val snapshotPeek = currentLocationSnapshot.value
                if (snapshotPeek != null) {
                    currentPosition = snapshotPeek
                }
                val latLng = LatLng(currentPosition.latitude, currentPosition.longitude)
                updateRipple(overlays.rippleA, latLng, 0L)
                // The 900 ms offset is half the 1800 ms cycle, so rippleB is mid-expansion when
                // rippleA restarts.
                updateRipple(overlays.rippleB, latLng, 900L)
                val centerMetersPerPixel = metersPerPixel(currentPosition.latitude, currentZoom.floatValue)
                overlays.centerBase.center = latLng
                overlays.centerBase.radius = (centerMetersPerPixel * 14.0)
                overlays.centerRing.center = latLng
                overlays.centerRing.radius = (centerMetersPerPixel * 8.0)
            } catch (e: Exception) {
                // A failed tick is logged and skipped, so the animation keeps running.
                Log.w("GoPlayScreen", "location ripple tick failed", e)
            }
            delay(80L)
            // The phase advances by a fixed 80 per tick, however long the tick took.
            elapsedMs += 80
        }
    } finally {
        // This runs on cancellation too, so the circles are removed from the map.
        removeFromMap(overlays)
    }
}
