/*
 * Wraps any upstream flow as a flow of available location observations: each collection hands the
 * upstream a new AvailableFilterCollector, which discards other values.
 */
package com.belleria.app.ui.productpublish

import com.belleria.core.common.integration.MapLocationObservation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AvailableFilterFlow<T>(private val upstream: Flow<T>) : Flow<MapLocationObservation.Available> {
    override suspend fun collect(collector: FlowCollector<MapLocationObservation.Available>) {
        upstream.collect(AvailableFilterCollector(collector))
    }
}
