/*
 * Waits 350 ms after a map drag, logs the point, then resolves it via resolveCoordinateSelection
 * with a map-specific failure message.
 */
package com.belleria.feature.profile

import android.util.Log
import kotlinx.coroutines.delay

internal suspend fun AddressViewModel.resolveMapPickedCoordinate(latitude: Double, longitude: Double) {
    delay(350)
    Log.d("AddressViewModel", "map drag resolve start after debounce: latitude=$latitude, longitude=$longitude")
    resolveCoordinateSelection(
        latitude = latitude,
        longitude = longitude,
        failureMessage = "地图地址解析失败"
    )
}
