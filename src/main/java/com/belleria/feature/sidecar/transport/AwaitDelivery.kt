/*
 * Suspends until the delivery deferred completes, rethrowing its exception if it failed.
 */
package com.belleria.feature.sidecar.transport

import kotlinx.coroutines.CompletableDeferred

private suspend fun SidecarOpenIMRealtimeTransport.awaitDelivery(delivery: CompletableDeferred<Unit>) {
    delivery.await()
}
