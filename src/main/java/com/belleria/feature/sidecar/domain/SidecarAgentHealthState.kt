/*
 * Maps wire-protocol agent health values onto a local enum and gives each one a user-facing label.
 * fromProtocol converts one protocol value per case, and label then renders it; UNSPECIFIED and
 * UNKNOWN share the same error label.
 */
package com.belleria.feature.sidecar.domain

import cn.belleria.agentsidecar.protocol.v1.AgentHealthState

enum class SidecarAgentHealthState {
    UNSPECIFIED,
    READY,
    DISCONNECTED,
    UNAVAILABLE,
    CONNECTING,
    INCOMPATIBLE,
    DISABLED,
    UNKNOWN;

    val label: String
        get() = when (this) {
            READY -> "已连接"
            DISCONNECTED -> "已断开"
            UNAVAILABLE -> "启动失败"
            CONNECTING -> "正在启动"
            INCOMPATIBLE -> "协议不兼容"
            DISABLED -> "已禁用"
            UNSPECIFIED, UNKNOWN -> "状态异常"
        }

    companion object {
        /**
         * The match covers the whole protocol enum, so a value this client build does not know
         * arrives as UNRECOGNIZED and becomes UNKNOWN instead of failing.
         */
        fun fromProtocol(state: AgentHealthState): SidecarAgentHealthState = when (state) {
            AgentHealthState.AGENT_HEALTH_STATE_READY -> READY
            AgentHealthState.AGENT_HEALTH_STATE_DISCONNECTED -> DISCONNECTED
            AgentHealthState.AGENT_HEALTH_STATE_UNAVAILABLE -> UNAVAILABLE
            AgentHealthState.AGENT_HEALTH_STATE_CONNECTING -> CONNECTING
            AgentHealthState.AGENT_HEALTH_STATE_INCOMPATIBLE -> INCOMPATIBLE
            AgentHealthState.AGENT_HEALTH_STATE_DISABLED -> DISABLED
            AgentHealthState.AGENT_HEALTH_STATE_UNSPECIFIED -> UNSPECIFIED
            AgentHealthState.UNRECOGNIZED -> UNKNOWN
        }
    }
}
