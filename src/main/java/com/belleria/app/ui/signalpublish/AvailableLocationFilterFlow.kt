package com.belleria.app.ui.signalpublish

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Passes on only available location observations from [upstream]. */
internal class AvailableLocationFilterFlow(
    private val upstream: Flow<*>,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Elements are typed Any? but only Available observations get through.
        upstream.collect(AvailableLocationFilterCollector<Any?>(collector))
    }
}
