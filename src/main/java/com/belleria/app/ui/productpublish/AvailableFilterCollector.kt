/*
 * Adapts a collector of available location observations to accept any value, forwarding only those
 * observations and silently dropping everything else.
 */
package com.belleria.app.ui.productpublish

import com.belleria.core.common.integration.MapLocationObservation
import kotlinx.coroutines.flow.FlowCollector

class AvailableFilterCollector(
    private val collector: FlowCollector<MapLocationObservation.Available>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is MapLocationObservation.Available) {
            collector.emit(value)
        }
    }
}
