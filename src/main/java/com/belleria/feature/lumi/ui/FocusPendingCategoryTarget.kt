/*
 * Consumes a one-shot focus target by animating the camera there at zoom 16, then clearing it.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.runtime.MutableState

import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.model.LatLng

/** 将相机移动到待聚焦的分类目标，随后清除该目标 */
internal fun focusPendingCategoryTarget(
    pendingCategoryFocusTarget: MutableState<LatLng?>,
    amapInstance: MutableState<AMap?>,
) {
    // A null value means nothing is pending, so the function returns without touching the map.
    val target = pendingCategoryFocusTarget.value ?: return
    amapInstance.value?.animateCamera(CameraUpdateFactory.newLatLngZoom(target, 16f))
    // The target is cleared even when the map is null, so it is not retried.
    pendingCategoryFocusTarget.value = null
}
