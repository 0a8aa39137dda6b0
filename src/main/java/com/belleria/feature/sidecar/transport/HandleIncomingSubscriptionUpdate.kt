/*
 * Passes the device and session straight to sendSubscriptionUpdate, adding nothing else.
 */
package com.belleria.feature.sidecar.transport

internal suspend fun SidecarOpenIMRealtimeTransport.handleIncomingSubscriptionUpdate(deviceId: String, sessionId: String) {
    sendSubscriptionUpdate(deviceId, sessionId)
}
