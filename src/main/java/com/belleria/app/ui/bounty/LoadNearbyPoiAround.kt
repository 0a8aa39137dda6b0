/*
 * Refreshes the nearby place list after waiting for a trusted current location, but only when that
 * location differs enough from the cached one.
 */
package com.belleria.app.ui.bounty

import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.common.integration.MapManager

/**
 * Returns without changes if no trusted location arrives within 4500 ms, the search token has
 * changed, or the move is under 100 m. For example, 80 m is ignored and 150 m triggers a reload.
 */
internal suspend fun BountyPublishViewModel.loadNearbyPoiAround(
    searchToken: Long,
    cachedCurrentCoordinate: MapCoordinate
) {
    val resolvedCurrentCoordinate = runCatching {
        MapManager.getTrustedCurrentLocationOrNull(timeoutMs = 4_500L)
    }.getOrNull()
    val currentCoordinate = resolvedCurrentCoordinate ?: return
    if (searchToken != poiSearchToken) return
    // Only refresh when the trusted location is at least 100 m away from the cached one.
    val hasMovedEnough = MapManager.haversineDistanceMeters(
        cachedCurrentCoordinate.latitude,
        cachedCurrentCoordinate.longitude,
        currentCoordinate.latitude,
        currentCoordinate.longitude
    ) >= 100.0
    if (!hasMovedEnough) return
    val searchContext = resolveCurrentPoiSearchContext(currentCoordinate) ?: return
    val latestItems = loadPoiItemsAround(searchContext)
    // The token is checked again after loading, and an empty result never replaces the current
    // list.
    if (searchToken == poiSearchToken && latestItems.isNotEmpty()) {
        _uiState.value = _uiState.value.copy(
            poiSearchSource = BountyPoiSearchSource.CurrentAround,
            poiSearchResults = latestItems,
            isSearchingPoi = false
        )
    }
}
