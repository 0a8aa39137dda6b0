/*
 * Turns a stream of end-reached flags into load-more calls, one per true value.
 */
package com.belleria.feature.lumi.notification

import kotlinx.coroutines.flow.FlowCollector

private class EndReachedCollector(
    private val onLoadMore: () -> Unit,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) onLoadMore()
    }
}
