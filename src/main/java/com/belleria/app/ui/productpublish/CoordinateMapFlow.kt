/*
 * Maps a flow of available observations to their coordinates lazily: nothing runs until collected,
 * and each collection subscribes to the upstream afresh through a new CoordinateMapCollector.
 */
package com.belleria.app.ui.productpublish

import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.common.integration.MapLocationObservation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CoordinateMapFlow(private val upstream: Flow<MapLocationObservation.Available>) : Flow<MapCoordinate?> {
    override suspend fun collect(collector: FlowCollector<MapCoordinate?>) {
        upstream.collect(CoordinateMapCollector(collector))
    }
}
