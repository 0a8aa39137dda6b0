/*
 * Adds each non-null, non-blank hint to the coordinator's history sync log and drops the rest.
 */
package com.belleria.feature.bracelet

import kotlinx.coroutines.flow.FlowCollector

private class BraceletSessionCoordinatorStartHistorySyncHint(
    private val coordinator: BraceletSessionCoordinator,
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        value?.takeIf { it.isNotBlank() }?.let { coordinator.appendHistorySyncLog(it) }
    }
}
