/*
 * Forwards the device and session pair unchanged to establishLogicalSession.
 */
package com.belleria.feature.sidecar.transport

internal suspend fun SidecarOpenIMRealtimeTransport.establishSessionOpener(deviceId: String, sessionId: String) {
    establishLogicalSession(deviceId, sessionId)
}
