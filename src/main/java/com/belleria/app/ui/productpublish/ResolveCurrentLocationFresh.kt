/*
 * Gets one fresh coordinate by filtering the map manager's location updates to available readings
 * and mapping each to its coordinate; null if updates end first.
 */
package com.belleria.app.ui.productpublish

import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.common.integration.MapManager
import kotlinx.coroutines.flow.firstOrNull

internal class ResolveCurrentLocationFresh {
    // First available location reading, mapped to its coordinate.
    suspend operator fun invoke(): MapCoordinate? =
        CoordinateMapFlow(
            AvailableFilterFlow(
                MapManager.observeCurrentLocationUpdates()
            )
        ).firstOrNull()
}
