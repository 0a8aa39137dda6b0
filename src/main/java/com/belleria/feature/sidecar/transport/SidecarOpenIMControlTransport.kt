/*
 * Implements the control transport over an OpenIM bridge and tracks only the most recently
 * connected channel. connect first starts installation realtime, then waits for it and for the
 * device to be ready. Only after that does it build a channel that shares the bridge's
 * conversation assembly store. disconnect closes that channel and clears it.
 */
package com.belleria.feature.sidecar.transport

import com.belleria.feature.sidecar.control.SidecarControlChannel
import com.belleria.feature.sidecar.control.SidecarOpenIMControlBridge
import com.belleria.feature.sidecar.control.SidecarOpenIMControlChannel
import com.belleria.feature.sidecar.platform.TransportSessionResponse

class SidecarOpenIMControlTransport(
    private val bridge: SidecarOpenIMControlBridge,
) : SidecarControlTransport {
    private var activeChannel: SidecarOpenIMControlChannel? = null

    /**
     * Reports false whenever no channel has been connected, or after disconnect.
     */
    override fun isReady(): Boolean = activeChannel?.isReady == true

    override suspend fun connect(
        session: TransportSessionResponse,
        deviceId: String,
    ): SidecarControlChannel {
        // The channel is built only after all three bridge calls return, so a wait that suspends
        // or throws leaves activeChannel unchanged.
        bridge.ensureInstallationRealtimeRunning()
        bridge.waitForInstallationRealtime()
        bridge.waitForDeviceReady(deviceId)
        val channel = SidecarOpenIMControlChannel(
            bridge = bridge,
            deviceId = deviceId,
            conversationAssemblyStore = bridge.conversationAssemblyStore(),
        )
        // isReady and disconnect act on this reference alone.
        activeChannel = channel
        return channel
    }

    override fun disconnect() {
        activeChannel?.close()
        activeChannel = null
    }
}
