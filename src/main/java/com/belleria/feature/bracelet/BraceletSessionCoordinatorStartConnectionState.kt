/*
 * Collects connection states and stops the history scheduler on any state other than CONNECTED.
 */
package com.belleria.feature.bracelet

import com.belleria.core.utewatch.UteWatchConnectionState
import kotlinx.coroutines.flow.FlowCollector

private class BraceletSessionCoordinatorStartConnectionState(
    private val coordinator: BraceletSessionCoordinator,
) : FlowCollector<UteWatchConnectionState> {
    override suspend fun emit(value: UteWatchConnectionState) {
        if (value != UteWatchConnectionState.CONNECTED) {
            coordinator.stopHistoryScheduler("disconnected")
            // Only a full DISCONNECTED also clears both per-MAC markers; other non-connected
            // states keep them.
            if (value == UteWatchConnectionState.DISCONNECTED) {
                coordinator.postConnectHandledMac.set("")
                coordinator.updateDeviceDoneForMac.set("")
            }
        }
    }
}
