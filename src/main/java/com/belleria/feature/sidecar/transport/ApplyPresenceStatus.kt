/*
 * Passes the status map, as given, straight to applyPresence.
 */
package com.belleria.feature.sidecar.transport

internal suspend fun SidecarOpenIMRealtimeTransport.applyPresenceStatus(status: Map<String, Boolean>) {
    applyPresence(status)
}
