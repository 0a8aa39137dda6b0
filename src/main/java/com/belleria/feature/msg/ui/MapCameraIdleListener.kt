/*
 * Reports the map's final camera target to the picker state, but only after a camera move has
 * finished.
 */
package com.belleria.feature.msg.ui

import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.model.CameraPosition

private class MapCameraIdleListener(
    private val state: ChatAttachmentLocationPickerState,
) : AMap.OnCameraChangeListener {
    override fun onCameraChange(position: CameraPosition?) = Unit
    override fun onCameraChangeFinish(position: CameraPosition?) {
        // A null position or target is ignored, so the state is not called at all.
        val target = position?.target ?: return
        state.onMapCameraIdle(target.latitude, target.longitude)
    }
}
