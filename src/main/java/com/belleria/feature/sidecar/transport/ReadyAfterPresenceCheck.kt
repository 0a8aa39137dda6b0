package com.belleria.feature.sidecar.transport

import kotlinx.coroutines.sync.withLock

/** Subscribes to the peers' online status, then reports the transport as ready. */
internal suspend fun SidecarOpenIMRealtimeTransport.readyAfterPresenceCheck() {
    // Peer ids are copied out under the lock, so the gateway call below runs without holding it.
    val peers = materialMutex.withLock {
        devices.values.map { it.channel.peerTransportUserId }
    }
    // gateway must already be set. If the subscription is refused, the transport fails closed and
    // onReady is never called.
    if (peers.isNotEmpty() && !checkNotNull(gateway).updateUserStatusSubscriptions(peers)) {
        failClosed("发送 OpenIM 在线状态订阅失败")
        return
    }
    // With no peers nothing is subscribed, so report an empty snapshot directly.
    if (peers.isEmpty()) callbacks.onPresenceSnapshot(emptyList())
    trace("transport_ready")
    callbacks.onReady()
}
