package com.belleria.feature.sidecar.transport

import cn.belleria.agentsidecar.protocol.v1.DevicePresence
import cn.belleria.agentsidecar.protocol.v1.StreamEnvelope

/**
 * 将生命周期、控制事件和 presence 分发还原为命名回调。
 */
internal data class SidecarOpenIMRealtimeCallbacks(
    val onReady: () -> Unit = {},
    val onDeviceReady: (String) -> Unit = {},
    val onDeviceSessionReset: (String) -> Unit = {},
    val onPresenceSnapshot: (List<DevicePresence>) -> Unit = {},
    val onPresenceChanged: (DevicePresence) -> Unit = {},
    val onEnvelope: (String, StreamEnvelope) -> Unit = { _, _ -> },
    val onClosed: (String) -> Unit = {}
)
