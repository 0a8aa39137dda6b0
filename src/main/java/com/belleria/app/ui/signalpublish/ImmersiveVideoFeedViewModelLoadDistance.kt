/*
 * Updates the distance text for one signal in up to two passes, each a haversine distance from a
 * location to the detail's lat/lng.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.SignalDetail
import com.belleria.core.common.integration.MapManager
import kotlinx.coroutines.flow.update

// Shows a distance from a quick location fix first, then refines it with the trusted current location.
internal suspend fun ImmersiveVideoFeedViewModel.loadDistanceAsync(detail: SignalDetail) {
    // A failed or null fast fix skips straight to the precise pass.
    val fast = runCatching { MapManager.getDiscoverFastLocationOrNull() }.getOrNull()
    if (fast != null) {
        val meters = MapManager.haversineDistanceMeters(
            fast.coordinate.latitude, fast.coordinate.longitude, detail.lat, detail.lng
        )
        // Each write checks activeSignalId, so a result for a video that is no longer active is
        // dropped.
        if (activeSignalId == detail.signalId) _uiState.update { it.copy(distanceText = formatDistanceText(meters)) }
    }
    // Without a precise location, any fast result stays shown.
    val precise = runCatching { MapManager.getTrustedCurrentLocationOrNull() }.getOrNull() ?: return
    val preciseMeters = MapManager.haversineDistanceMeters(
        precise.latitude, precise.longitude, detail.lat, detail.lng
    )
    if (activeSignalId == detail.signalId) _uiState.update { it.copy(distanceText = formatDistanceText(preciseMeters)) }
}
