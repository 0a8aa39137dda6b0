/*
 * Wraps an upstream flow so that collecting it yields coordinates, with each value mapped through
 * MapCoordinateCollector.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.core.common.integration.MapCoordinate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Emits coordinates from available map location observations. */
internal class MapCoordinateFlow(
    private val upstream: Flow<*>,
) : Flow<MapCoordinate> {
    override suspend fun collect(collector: FlowCollector<MapCoordinate>) {
        // Upstream must emit only Available observations, because the mapping collector casts each
        // one.
        upstream.collect(MapCoordinateCollector<Any?>(collector))
    }
}
