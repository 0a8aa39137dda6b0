/*
 * Shows the straight-line distance from the user to a signal as formatted text in the UI state. It
 * first uses a fast location fix, then replaces that text with a distance from a trusted current
 * location.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.SignalDetail
import com.belleria.core.common.integration.MapManager

import kotlinx.coroutines.flow.update

private suspend fun SignalDetailViewModel.loadDistanceAsync(detail: SignalDetail) {
    // 先用快速定位、再用可信的当前定位，分别与信号经纬度求直线距离。
    runCatching { MapManager.getDiscoverFastLocationOrNull() }
        .getOrNull()
        ?.let { discoverFastLocation ->
            val distanceMeters = MapManager.haversineDistanceMeters(
                fromLat = discoverFastLocation.coordinate.latitude,
                fromLng = discoverFastLocation.coordinate.longitude,
                toLat = detail.lat,
                toLng = detail.lng
            )
            // The fast-fix distance is written at once, so some text appears before the slower
            // trusted lookup ends; if the fast lookup throws or returns null, this step is
            // skipped.
            _uiState.update {
                it.copy(
                    distanceText = formatSignalDistanceText(distanceMeters)
                )
            }
        }

    // A thrown error or null result ends the function here, leaving whatever distance text was
    // already set.
    val locationCoordinate = runCatching { MapManager.getTrustedCurrentLocationOrNull() }
        .getOrNull()
        ?: return

    val distanceMeters = MapManager.haversineDistanceMeters(
        fromLat = locationCoordinate.latitude,
        fromLng = locationCoordinate.longitude,
        toLat = detail.lat,
        toLng = detail.lng
    )
    // This overwrites the fast-fix text, so the trusted location's distance wins whenever both are
    // available.
    _uiState.update {
        it.copy(
            distanceText = formatSignalDistanceText(distanceMeters)
        )
    }
}
