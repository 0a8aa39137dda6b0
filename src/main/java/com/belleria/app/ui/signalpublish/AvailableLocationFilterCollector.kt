/*
 * Forwards to the wrapped collector only values that are MapLocationObservation.Available, and
 * drops all others.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.core.common.integration.MapLocationObservation
import kotlinx.coroutines.flow.FlowCollector

/** Passes on only available location observations. */
internal class AvailableLocationFilterCollector<T>(
    private val collector: FlowCollector<MapLocationObservation>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Null and any other observation subtype fail this check and are skipped.
        if (value is MapLocationObservation.Available) {
            collector.emit(value)
        }
    }
}
