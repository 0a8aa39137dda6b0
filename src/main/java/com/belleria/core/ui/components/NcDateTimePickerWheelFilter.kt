package com.belleria.core.ui.components

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the `false` values of the upstream [Flow].
 */
internal class NcDateTimePickerWheelFilter(
    private val upstream: Flow<Boolean>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each false is emitted, repeats included; true values are dropped, not held.
        upstream.collect { value -> if (!value) collector.emit(value) }
    }
}
