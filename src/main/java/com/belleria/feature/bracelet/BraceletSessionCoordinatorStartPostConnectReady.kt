/*
 * Calls onPostConnectReady for each Unit signal the flow emits.
 */
package com.belleria.feature.bracelet

import kotlinx.coroutines.flow.FlowCollector

private class BraceletSessionCoordinatorStartPostConnectReady(
    private val coordinator: BraceletSessionCoordinator,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) { coordinator.onPostConnectReady() }
}
