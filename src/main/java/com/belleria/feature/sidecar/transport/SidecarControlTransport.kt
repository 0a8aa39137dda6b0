/*
 * A transport contract: connect suspends until it yields a control channel for one device,
 * disconnect ends it, and isReady reports readiness.
 */
package com.belleria.feature.sidecar.transport

import com.belleria.feature.sidecar.control.SidecarControlChannel
import com.belleria.feature.sidecar.platform.TransportSessionResponse

interface SidecarControlTransport {
    suspend fun connect(
        session: TransportSessionResponse,
        deviceId: String,
    ): SidecarControlChannel

    fun disconnect()

    fun isReady(): Boolean
}
