/*
 * Passes each collected notify event to handleNotifyUpload, so the collector suspends until that
 * call returns.
 */
package com.belleria.feature.bracelet

import com.belleria.core.utewatch.UteWatchNotifyEvent
import kotlinx.coroutines.flow.FlowCollector

private class BraceletSessionCoordinatorStartNotifyEvents(
    private val coordinator: BraceletSessionCoordinator,
) : FlowCollector<UteWatchNotifyEvent> {
    override suspend fun emit(value: UteWatchNotifyEvent) { coordinator.handleNotifyUpload(value) }
}
