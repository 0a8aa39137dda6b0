/*
 * Shows an embedded AMap 2D map centred on the given coordinates and reports the camera target
 * through onPositionPicked each time a camera move finishes, unless that move was made by this
 * code. On emulators, or devices that declare OpenGL ES below 2.0, it shows a text placeholder
 * with the coordinates and creates no MapView. Otherwise one MapView is created per composition,
 * follows the LifecycleOwner through resume and pause, and is destroyed on dispose. It is
 * configured on the first AndroidView update. A MapCameraSyncState, shared by the update block and
 * the camera listener, holds the last requestId acted on and a one-shot skip flag.
 */
package com.belleria.feature.profile.ui.address

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng
import com.belleria.core.common.integration.MapManager
import com.belleria.core.ui.theme.NcColors

/**
 * Zoom level for both the first moveCamera and every later animateCamera.
 */
private const val DEFAULT_ZOOM = 16f

private const val MAP_NATIVE_TAG = "AddressMapPicker"

@Composable
fun AddressMapPicker(
  lat: Double,
  lng: Double,
  requestId: Int,
  onPositionPicked: (Double, Double) -> Unit,
) {
  val context = LocalContext.current
  val owner = LocalLifecycleOwner.current
  // 相机回调始终调用最新的 onPositionPicked。
  val latestOnPositionPicked = rememberUpdatedState(onPositionPicked)
  // 1) 仅在首次 composition 判定一次，避免 Compose 重组触发多次系统调用。
  val skipGl = remember { shouldSkipEmbeddedAmapGl(context) }
  // 2) 模拟器 / 无 GLES2：不创建 MapView，改为静态说明。
  if (skipGl) {
    Log.w(
      MAP_NATIVE_TAG,
      "Skipping AMap GL (emulator or missing GLES2); use search below to pick location. lat=$lat lng=$lng",
    )
    // Because skipGl is remembered, this early return stays stable, and this branch never creates
    // the MapView, the lifecycle observer or the camera listener.
    AddressMapEmbeddedPlaceholder(lat = lat, lng = lng)
    return
  }
  // 3) 真机：读取隐私合规状态后创建 MapView，且只创建一次。
  val mapView =
    remember {
      // Runs inside the same remember block, right before the MapView constructor, so it also runs
      // only once.
      configureAmapPrivacy(context)
      Log.d(MAP_NATIVE_TAG, "Creating MapView (AMap SDK key from manifest)")
      MapView(context).apply {
        // An empty Bundle means no saved map state is restored. This call must come before the
        // onResume calls made by the DisposableEffect below.
        onCreate(Bundle())
        // 4) 避免拖动地图时被父容器拦截触摸。
        val touchNoParentScroll = mapTouchDisallowParentVerticalScroll()
        // The lambda returns false, so MapView still receives and handles every gesture itself.
        setOnTouchListener { v, ev -> touchNoParentScroll(v, ev) }
      }
    }
  // 5) 目标坐标随 lat / lng 变化重新生成。
  val provinceTarget = remember(lat, lng) { LatLng(lat, lng) }
  // 6) 记录已处理的相机请求 id，以及是否跳过下一次相机回调。
  val cameraSyncState =
    remember {
      MapCameraSyncState()
    }
  // 7) 须记在 Composable 里且用 .value，保证地图初始化只执行一次。
  val applied = remember { mutableStateOf(false) }

  // 8) 生命周期：MapView 跟随 LifecycleOwner 的 resume / pause，离开时销毁。
  DisposableEffect(owner, mapView) {
    val observer = LifecycleEventObserver { _, event ->
      when (event) {
        Lifecycle.Event.ON_RESUME -> mapView.onResume()
        Lifecycle.Event.ON_PAUSE -> mapView.onPause()
        else -> Unit
      }
    }
    owner.lifecycle.addObserver(observer)
    if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
      mapView.onResume()
    }
    // Runs when owner or mapView changes or the picker leaves composition. onPause is called
    // before onDestroy, and any Throwable from teardown is only logged.
    onDispose {
      owner.lifecycle.removeObserver(observer)
      try {
        mapView.onPause()
        mapView.onDestroy()
      } catch (e: Throwable) {
        Log.w(MAP_NATIVE_TAG, "MapView teardown failed", e)
      }
    }
  }

  // 9) AndroidView.update 可能多次回调；用 applied 保证地图初始化只跑一次。
  AndroidView(
    factory = { mapView },
    modifier = Modifier.fillMaxSize(),
    update = { mv ->
      val map = mv.map
      if (!applied.value) {
        applied.value = true
        // 10) 普通二维地图。
        map.mapType = AMap.MAP_TYPE_NORMAL
        // 11) 先跳过一次相机回调，再移动到目标坐标。
        cameraSyncState.skipNextCameraCallback = true
        // Storing the current requestId keeps the else branch from animating again for this same
        // request on later updates.
        cameraSyncState.lastHandledCameraRequestId = requestId
        // A later lat/lng change alone never moves the camera. Only the first update, or a new
        // requestId, reads provinceTarget.
        map.moveCamera(
          CameraUpdateFactory.newLatLngZoom(provinceTarget, DEFAULT_ZOOM),
        )

        // 12) 关闭缩放按钮、比例尺、指南针与定位按钮。
        val uiSettings = map.uiSettings
        uiSettings.isZoomControlsEnabled = false
        uiSettings.isScaleControlsEnabled = false
        uiSettings.isCompassEnabled = false
        uiSettings.isMyLocationButtonEnabled = false

        map.setOnMapLoadedListener { Log.d(MAP_NATIVE_TAG, "native map loaded") }

        map.setOnCameraChangeListener(
          object : AMap.OnCameraChangeListener {
            override fun onCameraChange(position: CameraPosition?) {
              /* 拖动过程中不写回坐标。 */
            }

            override fun onCameraChangeFinish(position: CameraPosition?) {
              // A null position or target returns early and leaves the skip flag set, so the next
              // finish callback is the one skipped.
              val latLonPoint = position?.target ?: return
              // One-shot flag. Example: requestId changes from 3 to 4, so the flag is set and the
              // map animates. That finish callback is swallowed here, and only the user's next
              // drag reaches onPositionPicked.
              if (cameraSyncState.skipNextCameraCallback) {
                cameraSyncState.skipNextCameraCallback = false
                Log.d(
                  MAP_NATIVE_TAG,
                  "camera finish skipped: latitude=${latLonPoint.latitude}, longitude=${latLonPoint.longitude}, requestId=${cameraSyncState.lastHandledCameraRequestId}",
                )
                return
              }
              Log.d(
                MAP_NATIVE_TAG,
                "camera finish picked: latitude=${latLonPoint.latitude}, longitude=${latLonPoint.longitude}, requestId=${cameraSyncState.lastHandledCameraRequestId}",
              )
              // Goes through the updated-state holder, so a new lambda from recomposition is used
              // without re-registering the listener.
              latestOnPositionPicked.value(latLonPoint.latitude, latLonPoint.longitude)
            }
          }
        )
      } else if (requestId != cameraSyncState.lastHandledCameraRequestId) {
        // 13) requestId 变化时移动相机，并跳过一次 onCameraChangeFinish 写回。
        cameraSyncState.lastHandledCameraRequestId = requestId
        // Set before animateCamera, so the finish callback that the animation triggers sees the
        // flag.
        cameraSyncState.skipNextCameraCallback = true
        map.animateCamera(
          CameraUpdateFactory.newLatLngZoom(provinceTarget, DEFAULT_ZOOM),
        )
      }
    },
  )
}

/**
 * 不渲染地图，仅提示用户使用搜索，并显示当前坐标。
 */
@Composable
private fun AddressMapEmbeddedPlaceholder(lat: Double, lng: Double) {
  // Fills the space the map would have used, with the page background.
  Box(
    modifier =
      Modifier
        .fillMaxSize()
        .background(NcColors.pageBg),
    contentAlignment = Alignment.Center,
  ) {
    Column(
      modifier = Modifier.padding(horizontal = 20.dp),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      Text(
        text = "地图预览不可用",
        color = NcColors.textPrimary,
        fontSize = 15.sp,
        fontWeight = FontWeight.SemiBold,
      )
      Spacer(Modifier.height(8.dp))
      Text(
        text = "当前环境无法安全创建地图的 OpenGL 上下文（常见于模拟器）。" +
          "请使用下方「搜索地址」完成定位。",
        color = NcColors.textSecondary,
        fontSize = 12.sp,
        textAlign = TextAlign.Center,
        lineHeight = 17.sp,
      )
      Spacer(Modifier.height(12.dp))
      // Both values use five decimals, formatted with the default locale.
      Text(
        text = "当前坐标：${"%.5f".format(lat)}，${"%.5f".format(lng)}",
        color = NcColors.textPrimary,
        fontSize = 12.sp,
        textAlign = TextAlign.Center,
      )
    }
  }
}

private fun configureAmapPrivacy(context: Context) {
  // 创建 MapView 前读取一次隐私同意状态。
  MapManager.hasPrivacyConsent()
}

/**
 * 模拟器，或声明 OpenGL ES 版本低于 2.0 时跳过地图 GL；用文字引导使用搜索。
 */
private fun shouldSkipEmbeddedAmapGl(context: Context): Boolean {
  // Runs first, so an emulator is skipped even when it reports GLES 2 or higher.
  if (isProbablyEmulator()) {
    return true
  }
  if (!deviceReportsGlEsVersion2OrHigher(context)) {
    return true
  }
  return false
}

private fun deviceReportsGlEsVersion2OrHigher(context: Context): Boolean {
  // Any exception thrown while reading is mapped to true by getOrDefault, which allows the map.
  return runCatching {
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
    val info = am?.deviceConfigurationInfo
    // A missing service or configuration info also falls to 0 and is treated as usable.
    val req = info?.reqGlEsVersion ?: 0
    if (req == 0) {
      // 0 表示未声明，与「没有 GLES」不同，按可用放行。
      return@runCatching true
    }
    // The major version sits in the upper 16 bits. 0x00020000 gives 2, which passes, while
    // 0x00010001 gives 1, which leads to the placeholder.
    val major = (req shr 16) and 0xFFFF
    major >= 2
  }.getOrDefault(true)
}

private fun isProbablyEmulator(): Boolean {
  // Heuristics on Build fields. The first match returns true, and a device counts as real only
  // when every check fails.
  if (Build.FINGERPRINT.startsWith("generic")) {
    return true
  }
  if (Build.FINGERPRINT.contains("emulator", ignoreCase = true)) {
    return true
  }
  if (Build.MODEL.contains("Emulator", ignoreCase = true)) {
    return true
  }
  if (Build.MODEL.contains("Android SDK built for", ignoreCase = true)) {
    return true
  }
  if (Build.MANUFACTURER.contains("Genymotion", ignoreCase = true)) {
    return true
  }
  // BRAND and DEVICE must both start with "generic". Either one alone does not match.
  if (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) {
    return true
  }
  // These are case-insensitive substring checks, so any PRODUCT containing "sdk" counts as an
  // emulator.
  if (
    Build.PRODUCT.contains("sdk", ignoreCase = true) ||
      Build.HARDWARE.contains("ranchu", ignoreCase = true) ||
      Build.HARDWARE.contains("goldfish", ignoreCase = true)
  ) {
    return true
  }
  return false
}

/** 按下或在 MapView 上移动时阻止父容器拦截触摸；抬起或取消时恢复。 */
private fun mapTouchDisallowParentVerticalScroll(): (View, MotionEvent) -> Boolean {
  return { v, event ->
    val parent = v.parent
    // Other actions, such as extra pointers, leave the parent's interception state unchanged.
    when (event.actionMasked) {
      // requestDisallowInterceptTouchEvent on the direct parent is passed on up through its
      // ancestor ViewGroups.
      MotionEvent.ACTION_DOWN,
      MotionEvent.ACTION_MOVE -> parent?.requestDisallowInterceptTouchEvent(true)

      MotionEvent.ACTION_UP,
      MotionEvent.ACTION_CANCEL -> parent?.requestDisallowInterceptTouchEvent(false)
    }
    // Returning false leaves the event unconsumed, so MapView's own touch handling still runs.
    false
  }
}
