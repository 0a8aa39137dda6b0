package com.belleria.app.ui.signalpublish

import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.common.integration.MapManager
import kotlinx.coroutines.flow.firstOrNull

/** Reads a fresh current-location fix for the publish page. */
internal suspend fun resolveFreshCurrentLocation(): MapCoordinate? {
    val observations = MapManager.observeCurrentLocationUpdates()
    // The filter comes before mapping so the cast holds; stops at the first fix, null if updates
    // end first.
    return MapCoordinateFlow(AvailableLocationFilterFlow(observations))
        .firstOrNull()
}
