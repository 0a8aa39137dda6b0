/*
 * Shows every point from a chat map card as a marker on an AMap 2D map, with a list of the points
 * underneath; tapping a row animates the camera to that point. The composable creates one MapView
 * and remembers it. A lifecycle observer passes resume and pause to the view, and disposal
 * destroys it, so the native map follows the screen's lifecycle. Markers and the first camera
 * position are set once, in the AndroidView factory, based on how many points there are.
 */
package com.belleria.app.ui.msg

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.LatLngBounds
import com.amap.api.maps2d.model.MarkerOptions
import com.belleria.core.im.card.IMCardMapPoint
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors

/**
 * 聊天地图卡片的地点页：地图上标出卡片里的全部地点，下方列出名称；点列表项把地图移到该点。
 */
@Composable
fun MapCardPoisScreen(
    points: List<IMCardMapPoint>,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // remember keeps the same MapView across recompositions, so onCreate with an empty Bundle runs
    // once, before the view is attached.
    val mapView = remember { MapView(context).apply { onCreate(Bundle()) } }
    // Disposal removes the observer before destroying the map, so no resume or pause call reaches
    // a destroyed view.
    DisposableEffect(lifecycleOwner, mapView) {
        // Only resume and pause are passed on here, because create already happened in remember
        // and destroy happens in onDispose.
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> mapView.onResume()
                Lifecycle.Event.ON_PAUSE -> mapView.onPause()
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            mapView.onDestroy()
        }
    }
    Column(Modifier.fillMaxSize().background(NcColors.pageBg)) {
        // The count appears only when there are two or more points. For example, 3 points give
        // 地点（3）.
        NcTopBar(title = if (points.size > 1) "地点（${points.size}）" else "地点", onBack = onBack)
        // The factory runs once, when the view is first created, so markers and framing reflect
        // the points at that moment. A later change to points does not add markers.
        AndroidView(
            factory = {
                mapView.also { view ->
                    val aMap = view.map
                    aMap.uiSettings.isZoomControlsEnabled = false
                    points.forEach { p ->
                        aMap.addMarker(MarkerOptions().position(LatLng(p.latitude, p.longitude)).title(p.name))
                    }
                    // One point is centred at street level; several are framed together.
                    when (points.size) {
                        0 -> Unit
                        1 -> aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(points[0].latitude, points[0].longitude), 16f))
                        else -> {
                            val bounds = LatLngBounds.Builder().apply {
                                points.forEach { include(LatLng(it.latitude, it.longitude)) }
                            }.build()
                            // The move is posted because bounds framing needs the view's measured
                            // size. Posting runs it after the current layout pass, with 80 px of
                            // padding around the box.
                            view.post { aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 80)) }
                        }
                    }
                }
            },
            modifier = Modifier.fillMaxWidth().weight(1f),
        )
        // With no points, the map has no markers and keeps its default camera. This text explains
        // why the list below is empty.
        if (points.isEmpty()) {
            Text("没有可显示的地点", color = NcColors.textSecondary, modifier = Modifier.padding(16.dp))
        }
        // The list is capped at 240 dp, so the weighted map always keeps the rest of the column.
        LazyColumn(Modifier.fillMaxWidth().heightIn(max = 240.dp).background(NcColors.white)) {
            itemsIndexed(points) { index, p ->
                if (index > 0) HorizontalDivider()
                // A blank name falls back to coordinates with five decimals. For example, 31.2304,
                // 121.4737 becomes "31.23040, 121.47370".
                Text(
                    text = p.name.ifBlank { "%.5f, %.5f".format(p.latitude, p.longitude) },
                    color = NcColors.textPrimary,
                    fontSize = 15.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // A tap animates rather than jumps, to the same zoom 16 used when only
                            // one point is framed.
                            mapView.map.animateCamera(
                                CameraUpdateFactory.newLatLngZoom(LatLng(p.latitude, p.longitude), 16f),
                            )
                        }
                        .padding(horizontal = 16.dp, vertical = 14.dp),
                )
            }
        }
    }
}
