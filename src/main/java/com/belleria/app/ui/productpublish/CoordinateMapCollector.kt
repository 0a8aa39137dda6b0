/*
 * Forwards each available location observation downstream as only the coordinate of its reading;
 * CoordinateMapFlow installs it as the per-value step on its upstream.
 */
package com.belleria.app.ui.productpublish

import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.common.integration.MapLocationObservation
import kotlinx.coroutines.flow.FlowCollector

class CoordinateMapCollector(
    private val collector: FlowCollector<MapCoordinate?>,
) : FlowCollector<MapLocationObservation.Available> {
    override suspend fun emit(value: MapLocationObservation.Available) {
        val coordinate = value.reading.coordinate
        collector.emit(coordinate)
    }
}
