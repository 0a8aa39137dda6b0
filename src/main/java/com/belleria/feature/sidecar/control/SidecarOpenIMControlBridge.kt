/*
 * Declares what the control channel needs from its host: agent lookup per device, management actor
 * creation, waits for realtime and device readiness, envelope sending, and conversation archive
 * and removal hooks. Envelope handlers are registered with a callback and removed later by the
 * returned id.
 */
package com.belleria.feature.sidecar.control

import cn.belleria.agentsidecar.protocol.v1.ManagementActor
import cn.belleria.agentsidecar.protocol.v1.StreamEnvelope

import com.belleria.feature.sidecar.domain.SidecarAgentInstance
import com.belleria.feature.sidecar.domain.SidecarControllerError
import com.belleria.feature.sidecar.domain.SidecarConversationAssembly
import com.belleria.feature.sidecar.domain.SidecarConversationKey

import java.util.UUID

interface SidecarOpenIMControlBridge {
    fun agents(deviceId: String): List<SidecarAgentInstance>
    @Throws(SidecarControllerError::class)
    suspend fun makeManagementActor(deviceId: String): ManagementActor
    /**
     * The default timeout is 30,000 ms, which is 30 seconds.
     */
    suspend fun waitForInstallationRealtime(timeoutMs: Long = 30_000)
    fun ensureInstallationRealtimeRunning()
    suspend fun waitForDeviceReady(deviceId: String, timeoutMs: Long = 30_000)
    /**
     * The returned UUID is the only key that unregisterControlEnvelopeHandler accepts for this
     * handler.
     */
    fun registerControlEnvelopeHandler(handler: (deviceId: String, envelope: StreamEnvelope) -> Boolean): UUID
    fun unregisterControlEnvelopeHandler(id: UUID)
    suspend fun sendControlStreamEnvelope(deviceId: String, envelope: StreamEnvelope)
    fun isConversationArchived(deviceId: String, key: SidecarConversationKey): Boolean
    fun catalogAssemblyRemoveConversation(deviceId: String, key: SidecarConversationKey)
    fun conversationAssemblyStore(): SidecarConversationAssembly
    fun conversationAssemblyRemoveConversation(key: SidecarConversationKey)
}
