/*
 * Opens the device's logical session via openLogicalSession; callable only within this file.
 */
package com.belleria.feature.sidecar.transport

private suspend fun SidecarOpenIMRealtimeTransport.openDeviceSession(deviceId: String) {
    openLogicalSession(deviceId)
}
