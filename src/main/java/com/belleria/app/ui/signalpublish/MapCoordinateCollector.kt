/*
 * Forwards the coordinate from each incoming available observation's reading to the wrapped
 * collector.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.common.integration.MapLocationObservation
import kotlinx.coroutines.flow.FlowCollector

/** Emits coordinates from available map location observations. */
internal class MapCoordinateCollector<T>(
    private val collector: FlowCollector<MapCoordinate>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Upstream must deliver only Available observations, because any other value makes this
        // cast throw.
        collector.emit((value as MapLocationObservation.Available).reading.coordinate)
    }
}
