/*
 * Shows nearby points of interest on a native AMap 2D MapView hosted in Compose, with an animated
 * current-location overlay, floating zoom and locate buttons, and a bottom sheet for the tapped
 * marker. The view model's uiState drives everything: each emission recomposes and re-runs the
 * AndroidView update block. That block configures the map once, rebuilds markers when the POI list
 * changes, and carries out one-shot camera requests, resetting each through its consume call. The
 * marker click listener looks up the group stored in poiMarkerMap and hands it to the view model,
 * which opens either a picker or a detail sheet. Nothing is initialised until privacy consent
 * exists and the permission step has run.
 */
package com.belleria.app.ui.explore

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color as AndroidColor
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.MarkerOptions
import com.belleria.app.AppGraph
import com.belleria.app.analytics.SensorsAnalyticsManager
import com.belleria.app.data.model.PoiDetail
import com.belleria.app.data.model.PoiItem
import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.common.integration.MapManager
import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.NcTypography

private const val MAP_EXPLORE_TAG = "MapExploreScreen"
/**
 * Zoom level used only when a move-to-current-location request is carried out; zoom in and out
 * step from whatever level the camera already has.
 */
private const val CURRENT_LOCATION_DEFAULT_ZOOM = 18f

/**
 * 地图探索页面。
 *
 * 基于高德地图 SDK，展示附近活跃结界点位。
 * 使用 AndroidView 包裹高德原生 MapView，通过 Compose Lifecycle 管理生命周期。
 *
 * @param onBack 返回上一页。
 * @param onNavigateToPoiDetail 跳转到点位详情页面。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MapExploreScreen(
    onBack: () -> Unit = {},
    onNavigateToPoiDetail: (String) -> Unit = {},
) {
    // Used for the permission checks, to construct the MapView and to build the native marker
    // label views.
    val context = LocalContext.current
    // Observed below so the native MapView receives resume, pause and destroy calls that Compose
    // would not otherwise pass on.
    val lifecycleOwner = LocalLifecycleOwner.current

    // viewModel() returns the same instance across recompositions for the current
    // ViewModelStoreOwner; the factory supplies AppGraph.poiApi.
    val viewModel: MapExploreViewModel = viewModel(
        factory = MapExploreViewModelFactory(AppGraph.poiApi)
    )
    // Every new state recomposes the screen, and because the AndroidView update lambda reads
    // uiState, it runs again as well.
    val uiState by viewModel.uiState.collectAsState()

    // 定位权限请求
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions()
    ) {
        // 权限结果回调后统一调用 init()
        viewModel.init()
    }

    // 首次进入时初始化：已授予定位权限则直接初始化，否则请求权限
    LaunchedEffect(Unit) {
        // 隐私合规未完成前，不初始化 VM、不请求定位权限
        if (!MapManager.hasPrivacyConsent()) return@LaunchedEffect
        // Either precise or approximate location counts as granted, so both are checked and the
        // request is made only when neither is held.
        val hasFine = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        val hasCoarse = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        // The result callback above calls init() whether or not the user granted anything, so init
        // must cope with having no location permission.
        if (!hasFine && !hasCoarse) {
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        } else {
            // Permission already held, so initialise immediately without showing the system
            // dialog.
            viewModel.init()
        }
    }

    // 错误提示通过弱提示显示
    LaunchedEffect(uiState.error) {
        // The effect is keyed on the error value, so it runs again only when the error changes; a
        // null error shows nothing.
        uiState.error?.let { message ->
            NcWeakPrompt.show(message)
            // The error stays set so the retry button remains visible. It is cleared when retry is
            // pressed, so a later error with the same message is shown again.
        }
    }

    // 曝光埋点：每次 poiList 变化时上报
    LaunchedEffect(uiState.poiList) {
        // Keyed on the list, so an equal list arriving again does not trigger a second report.
        val list = uiState.poiList
        // Empty lists are not reported.
        if (list.isNotEmpty()) {
            // Ids and statuses are built from the same list in the same order, so index i in both
            // refers to the same POI.
            val poiIds = list.map { it.poiId }
            // Surrounding whitespace is trimmed and a blank status is reported as "unknown": "
            // open " becomes "open" and "  " becomes "unknown".
            val statuses = list.map { it.status.trim().ifEmpty { "unknown" } }
            SensorsAnalyticsManager.trackMapPoiExpose(poiIds, statuses)
        }
    }

    // 创建 MapView 实例
    val mapView = remember {
        // Runs inside remember, so it happens once per remembered MapView and before the native
        // view is constructed.
        configureAmapPrivacy(context)
        // The MapView is created once and reused on every recomposition; the AndroidView factory
        // only returns this instance.
        MapView(context).apply {
            // Given an empty Bundle, so no previously saved map state is restored.
            onCreate(Bundle())
        }
    }
    // Keyed on the owner and the view, so a different lifecycle owner removes the old observer and
    // attaches a new one.
    DisposableEffect(lifecycleOwner, mapView) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // Resume and pause are forwarded so the native map stops and restarts its
                // rendering with the host.
                Lifecycle.Event.ON_RESUME -> mapView.onResume()
                Lifecycle.Event.ON_PAUSE -> mapView.onPause()
                Lifecycle.Event.ON_DESTROY -> mapView.onDestroy()
                else -> {}
            }
        }
        // Registered after the MapView exists, so every forwarded event targets the same instance
        // that onDispose destroys.
        lifecycleOwner.lifecycle.addObserver(observer)
        // On leaving composition the observer is detached first, so no later lifecycle event
        // reaches the destroyed view.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            mapView.onDestroy()
        }
    }

    // 标记追踪：markerId -> list of PoiItem（同坐标组）
    // 每次数据刷新时重置
    val poiMarkerMap = remember { mutableMapOf<String, List<PoiItem>>() }
    // The POI list that markers were last built from; compared by equality against uiState.poiList
    // to decide whether to rebuild.
    var renderedPoiSnapshot by remember { mutableStateOf<List<PoiItem>>(emptyList()) }
    // Guards the one-time map configuration in the update block; it is plain remembered state, so
    // it resets only when the composable leaves composition.
    var hasInitialized by remember { mutableStateOf(false) }
    // Set by the map-loaded listener; move-to-current-location requests wait for it, while the
    // other camera requests do not.
    var isMapLoaded by remember { mutableStateOf(false) }
    // Pixel position of the current location in the map view; null hides the ripple overlay.
    var currentLocationScreenPoint by remember { mutableStateOf<IntOffset?>(null) }

    // Children stack in declaration order: map, location overlay, control column, back button,
    // then the empty hint or retry button on top.
    Box(modifier = Modifier.fillMaxSize()) {
        // The update lambda runs on the first composition and again whenever state it reads
        // changes, so it must be safe to run repeatedly.
        AndroidView(
            factory = { mapView },
            modifier = Modifier.fillMaxSize(),
            update = { mapView ->
                val aMap = mapView.map

                // 仅初始化一次地图配置
                if (!hasInitialized) {
                    // Set before configuring so later passes skip straight to the per-update steps
                    // below.
                    hasInitialized = true
                    // 使用普通地图样式
                    aMap.mapType = AMap.MAP_TYPE_NORMAL
                    // 开启地图自带的当前位置蓝点能力
                    aMap.setMyLocationEnabled(true)
                    // The built-in controls are turned off because the Compose buttons below
                    // provide zoom and locate instead.
                    aMap.uiSettings.apply {
                        isZoomControlsEnabled = false
                        isMyLocationButtonEnabled = false
                        isCompassEnabled = false
                    }
                    // 视角变化时刷新当前位置在屏幕上的投影点
                    aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
                        // Fires while the camera is still moving, so the overlay follows pans and
                        // zooms rather than jumping at the end.
                        override fun onCameraChange(cameraPosition: CameraPosition?) {
                            currentLocationScreenPoint = projectedScreenPoint(
                                aMap = aMap,
                                coordinate = viewModel.getCurrentLocationOrNull()
                            )
                        }

                        // A final projection once movement stops, so the overlay settles at the
                        // exact position.
                        override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                            currentLocationScreenPoint = projectedScreenPoint(
                                aMap = aMap,
                                coordinate = viewModel.getCurrentLocationOrNull()
                            )
                        }
                    })
                    // Writing this Compose state recomposes, which re-runs the update block and
                    // lets a pending locate request go ahead.
                    aMap.setOnMapLoadedListener {
                        isMapLoaded = true
                    }
                    // 标记点击事件：根据 marker 获取其关联的 POI 组数据，点击事件始终被消费
                    aMap.setOnMarkerClickListener { marker ->
                        val poiList = poiMarkerMap[marker.id]
                        // A marker id missing from the map, such as one from a cleared marker set,
                        // is ignored, but the click is still consumed.
                        if (poiList != null) {
                            // A single POI goes straight to its detail; a group opens the picker.
                            // Analytics in both cases records only the first POI of the group.
                            if (poiList.size == 1) {
                                // 单个结界
                                val poi = poiList[0]
                                // Records the clicked POI's id and distance before the view model
                                // loads its detail.
                                SensorsAnalyticsManager.trackMapPoiClick(poi.poiId, poi.distanceMeters)
                                viewModel.onMarkerClick(poi.poiId)
                            } else {
                                // 多个结界
                                val firstPoi = poiList[0]
                                // For a group only the first POI's id and distance are tracked,
                                // although the whole group is handed to the picker.
                                SensorsAnalyticsManager.trackMapPoiClick(firstPoi.poiId, firstPoi.distanceMeters)
                                viewModel.onMarkerClickMultiple(poiList)
                            }
                        }
                        // Returning true tells the SDK the click was handled for every marker,
                        // known or not.
                        true
                    }
                }

                // 地图尚未设置视角时，移动到初始中心点
                val initialCenter = viewModel.getInitialCenter()
                if (aMap.cameraPosition.zoom < 1f) {
                    // A zoom below 1 is treated as "camera not positioned yet", so the initial
                    // centre and zoom are applied; this repeats on each update until the zoom
                    // rises.
                    aMap.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(initialCenter.latitude, initialCenter.longitude),
                            viewModel.getInitialZoom()
                        )
                    )
                }

                // 每次数据刷新时重建标记。
                if (renderedPoiSnapshot != uiState.poiList) {
                    // The snapshot is updated before drawing, so markers are rebuilt at most once
                    // per distinct list.
                    renderedPoiSnapshot = uiState.poiList
                    // All map overlays are removed before redrawing, so no marker from the
                    // previous list remains.
                    aMap.clear()
                    // Cleared together with the map so ids of removed markers no longer resolve to
                    // POI groups.
                    poiMarkerMap.clear()

                    // 按坐标分组绘制标记，坐标相同的分为一组
                    val grouped = groupPoiByGeoKey(uiState.poiList)
                    // The grouping map keeps insertion order, so markers are added in the order
                    // each coordinate first appears in the list.
                    for ((_, group) in grouped) {
                        // Group members share only the rounded key, so the first member's exact
                        // coordinates place the marker.
                        val poi = group.first()
                        // geo holds longitude at index 0 and latitude at index 1; entries without
                        // both were already dropped by grouping.
                        val lat = poi.geo.getOrNull(1) ?: continue
                        val lng = poi.geo.getOrNull(0) ?: continue
                        // The title is the first non-blank name in the group: names ["", "B", "C"]
                        // give "B", and an all-blank group gives "".
                        val markerTitle = group.firstOrNull { it.name.isNotBlank() }?.name ?: ""
                        // A badge appears only for shared coordinates; three POIs at one point
                        // show "3".
                        val countBadge = if (group.size > 1) group.size else null
                        // Builds, measures and lays out the native label view and reports where
                        // its tail sits vertically.
                        val markerLabel = createPoiMarkerLabel(
                            context = context,
                            namesText = markerTitle,
                            countBadge = countBadge
                        )
                        // The marker is centred horizontally, and its vertical anchor is the
                        // tail-dot centre, so the dot sits on the coordinate instead of the
                        // label's middle.
                        val latLng = LatLng(lat, lng)
                        val markerOptions = MarkerOptions()
                            .position(latLng)
                            .title(markerTitle)
                            .anchor(0.5f, markerLabel.anchorY)
                            .icon(BitmapDescriptorFactory.fromView(markerLabel.view))

                        // The group is recorded under the marker's id so the click listener can
                        // find it; a null result leaves that group unclickable.
                        val marker = aMap.addMarker(markerOptions)
                        if (marker != null) {
                            poiMarkerMap[marker.id] = group
                        }
                    }
                }
                currentLocationScreenPoint = projectedScreenPoint(
                    aMap = aMap,
                    coordinate = viewModel.getCurrentLocationOrNull()
                )

                if (isMapLoaded && uiState.moveToCurrentLocationRequest) {
                    // The target comes from getInitialCenter(), the same source used to position
                    // the camera first.
                    val currentCenter = viewModel.getInitialCenter()
                    val currentCenterLatLng = LatLng(currentCenter.latitude, currentCenter.longitude)
                    // Applied only after the map has loaded; until then the request flag stays set
                    // and is handled on a later update.
                    aMap.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(currentCenterLatLng, CURRENT_LOCATION_DEFAULT_ZOOM)
                    )
                    // Resetting the flag in the view model stops the next update pass from moving
                    // the camera again.
                    viewModel.consumeMoveToCurrentLocation()
                }

                if (uiState.moveToJiaoziCubeRequest) {
                    // A fixed coordinate at zoom 14; unlike the locate request it does not wait
                    // for the map to load.
                    aMap.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(30.5728, 104.0657),
                            14f
                        )
                    )
                    // Reset right away so this jump is made once per request.
                    viewModel.consumeMoveToJiaoziCube()
                }

                if (uiState.zoomInRequest) {
                    // One zoom step per request; the flag is reset immediately so the step is not
                    // repeated on the next update.
                    aMap.moveCamera(CameraUpdateFactory.zoomIn())
                    viewModel.consumeZoomIn()
                }

                if (uiState.zoomOutRequest) {
                    // One step out per request, reset the same way as zoom in.
                    aMap.moveCamera(CameraUpdateFactory.zoomOut())
                    viewModel.consumeZoomOut()
                }

                currentLocationScreenPoint = projectedScreenPoint(
                    aMap = aMap,
                    coordinate = viewModel.getCurrentLocationOrNull()
                )
            }
        )
        // Drawn only when a projection exists. The map fills the Box, so aligning to the top-start
        // makes the map's pixel coordinates valid offsets here.
        currentLocationScreenPoint?.let { projectedPoint ->
            CurrentLocationRippleOverlay(
                position = projectedPoint,
                modifier = Modifier
                    .align(Alignment.TopStart)
            )
        }

        // The bottom padding keeps the controls above the bottom overlays, which sit 32 dp from
        // the bottom.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(start = 16.dp, bottom = 132.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The buttons only set request flags in the view model; the camera moves in the
            // AndroidView update block once the new state arrives.
            MapControlButton(
                icon = Icons.Filled.Add,
                contentDescription = "放大",
                onClick = { viewModel.zoomIn() }
            )

            MapControlButton(
                icon = Icons.Filled.Remove,
                contentDescription = "缩小",
                onClick = { viewModel.zoomOut() }
            )

            // Tinted differently from zoom in and out; its request is the only one gated on the
            // map having loaded.
            MapControlButton(
                icon = Icons.Filled.MyLocation,
                contentDescription = "当前定位",
                onClick = { viewModel.moveToCurrentLocation() },
                tint = NcColors.activeControl
            )

            // Shown only when the view model reports a dev environment.
            if (viewModel.isDevEnv()) {
                // Matches MapControlButton's size, background and shape but shows a text label
                // instead of an icon.
                Box(
                    modifier = Modifier
                        .size(44.dp)
                        .background(MapControlButtonBg, MapControlButtonShape)
                        .clickable { viewModel.moveToJiaoziCube() },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "交子立方",
                        color = NcColors.white,
                        fontSize = 10.sp,
                        maxLines = 1
                    )
                }
            }
        }

        // 返回按钮 - 左上角覆盖
        NcBackButton(
            onClick = onBack,
            modifier = Modifier
                .align(Alignment.TopStart)
                .statusBarsPadding()
                .padding(start = 12.dp, top = 8.dp)
                .background(Color(0x66000000), RoundedCornerShape(20.dp))
                .padding(4.dp),
            tint = NcColors.white
        )

        // 空状态提示
        if (!uiState.isLoading && uiState.poiList.isEmpty() && uiState.error == null) {
            // Shown only when loading has finished with no POIs and no error, so it never overlaps
            // the retry button in the same spot.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 32.dp)
                    .background(NcColors.deepNavy.copy(alpha = 0.8f), RoundedCornerShape(8.dp))
                    .padding(horizontal = 16.dp, vertical = 8.dp)
            ) {
                Text(
                    text = "附近暂无点位",
                    color = NcColors.white,
                    style = NcTypography.body
                )
            }
        }

        // 出错时显示重试按钮
        if (uiState.error != null) {
            // The retry coordinate is read at composition time and captured by the click lambda.
            val retryCenter = viewModel.getInitialCenter()
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 32.dp)
            ) {
                // clearError runs before retry, so a later error with the same message counts as a
                // change and the weak prompt shows again.
                Button(
                    onClick = {
                        viewModel.clearError()
                        viewModel.retry(
                            retryCenter.latitude,
                            retryCenter.longitude
                        )
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = NcColors.accentCyan
                    )
                ) {
                }
            }
        }
    }

    // 底部抽屉：点击标记后弹出
    if (uiState.showBottomSheet) {
        // With skipPartiallyExpanded the sheet opens straight to full height.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // Dragging or tapping outside the sheet reports dismissal to the view model, which owns
        // showBottomSheet.
        ModalBottomSheet(
            onDismissRequest = { viewModel.dismissBottomSheet() },
            sheetState = sheetState,
            containerColor = Color(0xFF0A1929)
        ) {
            // Picker mode takes precedence over the detail whenever both flags are set.
            if (uiState.showPoiPicker && uiState.poiPickerList != null) {
                // 多结界选择模式：展示同坐标的所有结界列表
                val poiList = uiState.poiPickerList!!
                // Choosing an item passes only its poiId back; the view model decides what the
                // sheet shows next.
                PoiPickerSheetContent(
                    items = poiList,
                    onItemClick = { poiId ->
                        viewModel.onPoiSelectedFromPicker(poiId)
                    }
                )
            } else if (uiState.selectedDetail != null) {
                // Reached only when picker mode is off, so a loaded detail replaces the picker
                // after a selection.
                val detail = uiState.selectedDetail!!
                // The sheet is dismissed before navigating so it is closed when the user returns.
                PoiBottomSheetContent(
                    detail = detail,
                    distanceText = uiState.selectedDetailDistanceText,
                    onNavigate = {
                        viewModel.dismissBottomSheet()
                        onNavigateToPoiDetail(detail.poiId)
                    }
                )
            }
        }
    }
}

/**
 * Draws the pulsing current-location marker on a 64 dp canvas, offset by half its size so its
 * centre lands on the projected point. Two rings grow linearly from 11 dp to 28 dp radius over
 * 1800 ms, the second starting 900 ms later, and each fades from alpha 0.34 to 0. Halfway through
 * a cycle a ring has a radius of 11 + 17 × 0.5 = 19.5 dp and an alpha of 0.17. A 10 dp white disc
 * with a 7 dp blue dot on top stays fixed at the centre.
 */
@Composable
private fun CurrentLocationRippleOverlay(
    position: IntOffset,
    modifier: Modifier = Modifier
) {
    val transition = rememberInfiniteTransition(label = "current_location_ripple")
    val rippleAProgress = transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1800, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "ripple_a"
    )
    val rippleBProgress = transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 1800,
                delayMillis = 900,
                easing = LinearEasing
            ),
            repeatMode = RepeatMode.Restart
        ),
        label = "ripple_b"
    )

    val overlaySize = 64.dp
    // Half the canvas size in pixels; at density 2, 64 dp gives 32 dp, which is 64 px.
    val overlaySizePx = with(LocalDensity.current) { (overlaySize / 2).roundToPx() }
    Canvas(
        modifier = modifier
            .size(overlaySize)
            .offset { IntOffset(position.x - overlaySizePx, position.y - overlaySizePx) }
    ) {
        val centerDot = 7.dp.toPx()
        val innerRing = 11.dp.toPx()
        val outerRing = 28.dp.toPx()

        fun drawRing(progress: Float) {
            // Linear interpolation between the inner and outer radius by the animation's progress,
            // from 0 to 1.
            val radius = innerRing + (outerRing - innerRing) * progress
            drawCircle(
                color = Color(0xFF33A8FF).copy(alpha = (1f - progress) * 0.34f),
                radius = radius,
                center = center
            )
        }

        // The rings are drawn first so the white disc and blue dot cover their inner part.
        drawRing(rippleAProgress.value)
        drawRing(rippleBProgress.value)
        // The 10 dp white disc under the 7 dp dot leaves a 3 dp white border around it.
        drawCircle(
            color = Color.White.copy(alpha = 0.96f),
            radius = 10.dp.toPx(),
            center = center
        )
        drawCircle(
            color = Color(0xFF33A8FF),
            radius = centerDot,
            center = center
        )
    }
}

/**
 * A 44 dp square button with a 22 dp icon, sharing its background and shape with the dev-only text
 * button.
 */
@Composable
private fun MapControlButton(
    icon: ImageVector,
    contentDescription: String,
    onClick: () -> Unit,
    tint: Color = NcColors.white
) {
    Box(
        modifier = Modifier
            .size(44.dp)
            .background(MapControlButtonBg, MapControlButtonShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = icon,
            contentDescription = contentDescription,
            modifier = Modifier.size(22.dp),
            tint = tint
        )
    }
}

/**
 * Lists the POIs that share one coordinate; each item's poiId must be unique in the list, because
 * LazyColumn rejects duplicate keys.
 */
@Composable
private fun PoiPickerSheetContent(
    items: List<PoiItem>,
    onItemClick: (String) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 标题
        Text(
            text = "选择点位",
            color = NcColors.white,
            style = NcTypography.title
        )
        Spacer(modifier = Modifier.height(12.dp))

        // 列表（超出最大高度后可滚动）
        LazyColumn(
            modifier = Modifier.heightIn(max = 320.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            items(
                items = items,
                key = { it.poiId }
            ) { poi ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color.White.copy(alpha = 0.06f))
                        .clickable { onItemClick(poi.poiId) }
                        .padding(horizontal = 12.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.Outlined.LocationOn,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = NcColors.white
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    Text(
                        text = poi.name,
                        color = NcColors.white,
                        style = NcTypography.body
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(16.dp))
    }
}

/**
 * The distance appears twice, under the name and in the icon row; a null distance shows "--" in
 * both places.
 */
@Composable
private fun PoiBottomSheetContent(detail: PoiDetail, distanceText: String?, onNavigate: () -> Unit) {
    val activeCyan = Color(0xFF5D73FF)
    val activeBadgeBg = Color(0xFF00FF9D)
    val activeBadgeText = Color(0xFF021630)
    val subtitleColor = Color(0xFF8899AA)

    // Because null becomes "--", the check below hides the subtitle only when the caller passes a
    // blank, non-null string.
    val displayDistance = distanceText ?: "--"

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .padding(top = 20.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = detail.name,
                    color = NcColors.white,
                    style = NcTypography.title
                )
                if (displayDistance.isNotBlank()) {
                    Text(
                        text = displayDistance,
                        color = subtitleColor,
                        style = NcTypography.small
                    )
                }
            }
            // The badge is shown only for active points and sits to the right of the name column,
            // which takes the remaining width.
            if (detail.isActive) {
                Surface(
                    shape = RoundedCornerShape(999.dp),
                    color = activeBadgeBg
                ) {
                    Text(
                        text = "已激活",
                        modifier = Modifier
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        color = activeBadgeText,
                        style = NcTypography.small
                    )
                }
            }
        }
        // A 1 dp divider drawn as a tinted Box, with 12 dp of space above and below.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp)
                .height(1.dp)
                .background(Color.White.copy(alpha = 0.08f))
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Outlined.LocationOn,
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = activeCyan
            )
            Text(
                text = displayDistance,
                color = subtitleColor,
                style = NcTypography.small
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        // The full-width button triggers onNavigate, which closes the sheet and opens the detail
        // page.
        Button(
            onClick = onNavigate,
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp),
            shape = RoundedCornerShape(22.dp),
            colors = ButtonDefaults.buttonColors(containerColor = activeCyan)
        ) {}
    }
}

/**
 * Shared by MapControlButton and the dev-only button so all map controls match.
 */
private val MapControlButtonBg = Color(0xFF2D2D30)
private val MapControlButtonShape = RoundedCornerShape(10.dp)

/**
 * 生成点位标记使用的原生视图。
 */
private fun createPoiMarkerLabel(
    context: Context,
    namesText: String,
    countBadge: Int?
): PoiMarkerLabel {
    // dp() truncates toward zero: at density 2.75, dp(11) = 30.25, which becomes 30 px.
    val density = context.resources.displayMetrics.density
    fun dp(value: Int): Int = (value * density).toInt()

    // Layers, in order: shadow pill, label pill, tail ring, tail dot, then the optional badge. The
    // root's padding and unclipped children leave room for the badge, which overhangs the pill.
    val root = FrameLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setPadding(dp(12), dp(6), dp(12), dp(10))
        clipChildren = false
        clipToPadding = false
    }

    // Same height and corner radius as the label pill, pushed 4 dp down to act as its shadow.
    val tailShadow = View(context).apply {
        background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dp(11).toFloat()
            setColor(AndroidColor.parseColor("#1A000000"))
        }
    }
    root.addView(
        tailShadow,
        FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            dp(22)
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
            topMargin = dp(4)
            leftMargin = dp(1)
            rightMargin = dp(1)
        }
    )

    // The pill holds a small bolt circle followed by the name text, centred vertically.
    val label = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = dp(22)
        setPadding(dp(10), dp(4), dp(12), dp(4))
        background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dp(11).toFloat()
            setColor(AndroidColor.parseColor("#6190FF"))
            setStroke(dp(2), AndroidColor.parseColor("#59FFFFFF"))
        }
    }
    val bolt = FrameLayout(context).apply {
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(AndroidColor.parseColor("#14FFFFFF"))
            setStroke(dp(1), AndroidColor.parseColor("#80FFFFFF"))
        }
        // The 14 dp circle has an 8 dp end margin that separates it from the name.
        layoutParams = LinearLayout.LayoutParams(dp(14), dp(14)).apply {
            marginEnd = dp(8)
        }
    }
    bolt.addView(
        TextView(context).apply {
            text = "⚡"
            gravity = Gravity.CENTER
            setTextColor(AndroidColor.WHITE)
            textSize = 8f
            setTypeface(typeface, android.graphics.Typeface.BOLD)
        },
        FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
    )
    label.addView(bolt)

    label.addView(
        TextView(context).apply {
            text = namesText
            setTextColor(AndroidColor.WHITE)
            textSize = 12f
            setTypeface(typeface, android.graphics.Typeface.BOLD)
            maxLines = 1
            // Long names are cut to one line, at most 112 dp wide, ending in an ellipsis, so
            // marker width stays bounded.
            maxWidth = dp(112)
            ellipsize = TextUtils.TruncateAt.END
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
    )

    // Added after the shadow so it draws on top of it; both are 22 dp high and pinned to the top.
    root.addView(
        label,
        FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            dp(22)
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        }
    )

    // The 10 dp ring and the 8 dp dot below are both bottom-centred, so they are concentric and
    // the ring shows a 1 dp rim around the dot.
    val tailOuter = View(context).apply {
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(AndroidColor.TRANSPARENT)
            setStroke(dp(2), AndroidColor.parseColor("#66FFFFFF"))
        }
    }
    root.addView(
        tailOuter,
        FrameLayout.LayoutParams(
            dp(10),
            dp(10)
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        }
    )

    val tailInner = View(context).apply {
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(AndroidColor.parseColor("#2563EB"))
        }
    }
    root.addView(
        tailInner,
        FrameLayout.LayoutParams(
            dp(8),
            dp(8)
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        }
    )

    // The caller already passes null for single POIs; this check also ignores a count of 1 or less
    // from any other caller.
    if (countBadge != null && countBadge > 1) {
        root.addView(
            TextView(context).apply {
                text = countBadge.toString()
                gravity = Gravity.CENTER
                setTextColor(AndroidColor.WHITE)
                textSize = 9f
                setTypeface(typeface, android.graphics.Typeface.BOLD)
                rotation = 12f
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = dp(2).toFloat()
                    setColor(AndroidColor.parseColor("#F472B6"))
                    setStroke(dp(1), AndroidColor.parseColor("#33FFFFFF"))
                }
                setPadding(dp(6), dp(2), dp(6), dp(2))
            },
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                dp(16)
            ).apply {
                // Pinned to the top-end corner, with the negative top margin pulling it slightly
                // up over the pill's edge.
                gravity = Gravity.TOP or Gravity.END
                topMargin = -dp(1)
                marginEnd = dp(2)
            }
        )
    }

    // Measured with unspecified specs so the view takes its content size, then laid out so child
    // positions such as tailInner.top are known.
    root.measure(
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    // The layout pass must come before reading tailInner.top; without it the tail position would
    // not be available.
    root.layout(0, 0, root.measuredWidth, root.measuredHeight)

    // With a root 50 px high and a dot top of 40 px and height 8 px, the centre is 44 px and the
    // anchor is 44 / 50 = 0.88.
    val tailCenterY = tailInner.top + tailInner.measuredHeight / 2f
    // Clamped into the 0 to 1 range that marker anchors accept.
    val anchorY = (tailCenterY / root.measuredHeight.toFloat()).coerceIn(0f, 1f)

    return PoiMarkerLabel(view = root, anchorY = anchorY)
}

/**
 * Converts a coordinate to pixel coordinates within the map view, or null when there is no
 * coordinate or the projection throws. Called from the camera listeners and after each update
 * pass.
 */
internal fun projectedScreenPoint(
    aMap: AMap,
    coordinate: MapCoordinate?
): IntOffset? {
    // 投影失败时返回 null，此时不显示蓝点叠加层
    val target = coordinate ?: return null
    // runCatching turns any exception from the projection into a null result rather than letting
    // it propagate.
    return runCatching {
        val screenPoint = aMap.projection.toScreenLocation(LatLng(target.latitude, target.longitude))
        IntOffset(screenPoint.x, screenPoint.y)
    }.getOrNull()
}


/**
 * 坐标分组键保留的小数位数。
 */
private const val GEO_KEY_DECIMALS = 6

/**
 * 将 POI 列表按坐标（保留 6 位小数）分组。
 *
 * 坐标相同的 POI 会被合并为一个标记。
 *
 * @param poiList 待分组的 POI 列表
 * @return Map<geoKey, List<PoiItem>>，geoKey 为 "${lat}_${lng}" 格式
 */
internal fun groupPoiByGeoKey(poiList: List<PoiItem>): Map<String, List<PoiItem>> {
    // mutableMapOf keeps insertion order, so groups follow the order in which their coordinates
    // first appear.
    val result = mutableMapOf<String, MutableList<PoiItem>>()
    for (poi in poiList) {
        // POIs whose geo has fewer than two values cannot be placed and are left out of every
        // group.
        val lat = poi.geo.getOrNull(1) ?: continue
        val lng = poi.geo.getOrNull(0) ?: continue
        // Coordinates are rounded before comparing: latitudes 1.0000004 and 1.0000001 with the
        // same longitude both map to "1.000000_…" and share a marker.
        val key = geoKey(lat, lng)
        result.getOrPut(key) { mutableListOf() }.add(poi)
    }
    return result
}

private fun geoKey(lat: Double, lng: Double): String {
    // String.format uses the default locale, so the decimal separator can vary between devices but
    // stays consistent within a run.
    val format = "%.${GEO_KEY_DECIMALS}f"
    // Latitude 1.5 and longitude 2.25 give the key "1.500000_2.250000".
    return "${format.format(lat)}_${format.format(lng)}"
}

/**
 * Invoked from the remember block that builds the MapView, so it runs before the native view
 * exists.
 */
private fun configureAmapPrivacy(context: Context) {
    // 隐私合规未完成前，不做任何配置。
    if (!MapManager.hasPrivacyConsent()) return
}
