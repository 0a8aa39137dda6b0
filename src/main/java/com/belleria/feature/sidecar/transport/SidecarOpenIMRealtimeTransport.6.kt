package com.belleria.feature.sidecar.transport

import com.belleria.feature.sidecar.platform.TransportSessionResponse
import java.time.Instant
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SidecarOpenIMRealtimeTransport internal constructor(
    private val scope: CoroutineScope,
    private val refreshSession: suspend () -> TransportSessionResponse,
    private val expectedInstallationId: String,
    internal val callbacks: SidecarOpenIMRealtimeCallbacks,
    private var credential: OpenIMCredential,
    private val transportCredentialGeneration: Long,
    private val selfTransportUserId: String,
    private var limits: OpenIMLimits,
) {

    internal var gateway: OpenIMGateway? = null
    internal val closed = AtomicBoolean(false)
    internal val materialMutex = Mutex()
    internal val devices = LinkedHashMap<String, DeviceRuntime>()

    private suspend fun runMaintenance() {
        while (scope.isActive && !closed.get()) {
            delay(30_000L)
            // Throwing here ends the maintenance loop once the token is inside the reconnect
            // window; the caller must exchange a new transport session.
            check(credential.tokenExpiresAt > Instant.now().plus(TOKEN_RECONNECT_WINDOW)) {
                "OpenIM token 即将过期，需要重新交换 transport session"
            }
            refreshChannels()
            materialMutex.withLock {
                val retryDevices = devices
                    .filterValues { it.online && it.failureReason != null }
                    .keys
                    .toList()
                // Failed online devices have their failure cleared under the lock so the reopen
                // can proceed; the kicks run after the lock is released.
                retryDevices.forEach { deviceId ->
                    devices[deviceId]?.failureReason = null
                }
                retryDevices
            }.forEach { deviceId -> kickDeviceSessionOpen(deviceId) }
            // Only a snapshot is taken under the lock, so sending subscriptions never holds
            // materialMutex.
            materialMutex.withLock {
                devices
                    .filterValues { it.online && it.opened }
                    .map { (deviceId, runtime) -> deviceId to runtime.controllerSessionId }
            }.forEach { (deviceId, controllerSessionId) ->
                // Re-send the subscription for every opened session.
                sendSubscriptionUpdate(deviceId, controllerSessionId)
            }
        }
    }

    private suspend fun refreshChannels() {
        val response = refreshSession()
        val refreshed = parseOpenIMSession(
            response = response,
            expectedControllerInstallationId = expectedInstallationId,
            allowNoOnlineDevices = false,
        )
        // A different credential generation or self user id cannot be patched in place, so refresh
        // fails rather than mixing identities.
        require(
            refreshed.transportCredentialGeneration == transportCredentialGeneration &&
                refreshed.selfTransportUserId == selfTransportUserId,
        ) { "OpenIM transport identity 已变化，需要重建 transport session" }
        val sidecarUserIdsToSubscribe = mutableListOf<String>()
        val sidecarUserIdsToUnsubscribe = mutableListOf<String>()
        val removedDeviceIds = mutableListOf<String>()
        val refreshedDeviceIds = mutableListOf<String>()
        // Only collect changes under the lock; gateway calls, callbacks and launches happen after
        // it is released.
        materialMutex.withLock {
            devices.keys.minus(refreshed.channels.keys).forEach { deviceId ->
                devices.remove(deviceId)?.let { runtime ->
                    removedDeviceIds += deviceId
                    sidecarUserIdsToUnsubscribe += runtime.channel.peerTransportUserId
                    clearRuntime(runtime)
                }
            }
            refreshed.channels.forEach { (deviceId, channel) ->
                val runtime = devices[deviceId]
                if (runtime == null) {
                    devices[deviceId] = DeviceRuntime(channel)
                    sidecarUserIdsToSubscribe += channel.peerTransportUserId
                } else {
                    require(runtime.channel.peerTransportUserId == channel.peerTransportUserId) {
                        "Sidecar transport identity 已变化，需要重建 transport session"
                    }
                    // A new generation invalidates the old session, so the runtime is cleared and
                    // reset, and reopened only if the device is online.
                    if (runtime.channel.generation != channel.generation) {
                        clearRuntime(runtime)
                        runtime.channel = channel
                        resetLogicalSession(runtime)
                        if (runtime.online) refreshedDeviceIds += deviceId
                    } else {
                        // Same generation with a new keyId is a key rotation; older channels are
                        // kept per sidecarRetainPreviousChannels.
                        if (runtime.channel.keyId != channel.keyId) {
                            val now = Instant.now()
                            runtime.previousChannels.clear()
                            runtime.previousChannels.addAll(
                                sidecarRetainPreviousChannels(
                                    previous = runtime.previousChannels,
                                    oldActive = runtime.channel,
                                    newActive = channel,
                                    now = now,
                                ),
                            )
                        }
                        runtime.channel = channel
                    }
                }
            }
            limits = refreshed.limits
        }
        // The gateway is skipped when no peer was added or removed; a false result aborts the
        // refresh.
        if (sidecarUserIdsToSubscribe.isNotEmpty() || sidecarUserIdsToUnsubscribe.isNotEmpty()) {
            require(
                checkNotNull(gateway).updateUserStatusSubscriptions(
                    subscribeUserIds = sidecarUserIdsToSubscribe,
                    unsubscribeUserIds = sidecarUserIdsToUnsubscribe,
                ),
            ) { "更新 OpenIM 在线状态订阅失败" }
        }
        // Removed devices are reported offline only after the subscription update succeeded.
        removedDeviceIds.forEach { deviceId ->
            callbacks.onPresenceChanged(devicePresence(deviceId, online = false))
        }
        refreshedDeviceIds.forEach { deviceId ->
            scope.launch { refreshChannelSession(deviceId) }
        }
    }

}
