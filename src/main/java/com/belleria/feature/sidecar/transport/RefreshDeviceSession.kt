/*
 * Refreshes a device's session by making the same openLogicalSession call that openDeviceSession
 * makes.
 */
package com.belleria.feature.sidecar.transport

internal suspend fun SidecarOpenIMRealtimeTransport.refreshDeviceSession(
    deviceId: String
) {
    openLogicalSession(deviceId)
}
