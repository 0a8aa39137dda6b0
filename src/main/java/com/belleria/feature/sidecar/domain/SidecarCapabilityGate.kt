/*
 * Checks whether an action may run and returns ok or the reason from the first failed check.
 * capability inspects a declared item, and agentControl checks the target agent and the sidecar
 * connection.
 */
package com.belleria.feature.sidecar.domain

/** 纯函数 gate；先卡 capability 声明，再卡 agent 在线/授权状态。 */
object SidecarCapabilityGate {
    fun capability(
            name: String,
            capabilities: List<SidecarCapabilityItem>,
    ): SidecarCapabilityAvailability {
        // Names must match exactly, and only the first duplicate in the list counts.
        val item = capabilities.firstOrNull { it.name == name }
        if (item == null) {
            return SidecarCapabilityAvailability.blocked("Sidecar 未声明 $name capability")
        }
        if (!item.isEnabled) {
            // If blockedReason is blank, such as "", a generic message naming the capability is
            // used.
            return SidecarCapabilityAvailability.blocked(
                    item.blockedReason.ifBlank { "$name capability 当前不可用" },
            )
        }
        return SidecarCapabilityAvailability.ok
    }

    fun agentControl(
            agent: SidecarAgentInstance?,
            sidecarOnline: Boolean,
    ): SidecarCapabilityAvailability {
        // The order of checks decides which reason is reported: a missing agent is reported even
        // when the sidecar is also offline.
        if (agent == null) return SidecarCapabilityAvailability.blocked("目标 Agent 实例不存在")
        if (!sidecarOnline) return SidecarCapabilityAvailability.blocked("Sidecar 当前离线")
        if (!agent.authorized) return SidecarCapabilityAvailability.blocked("Agent 未授权")
        if (!agent.online) return SidecarCapabilityAvailability.blocked("Agent 当前离线")
        return SidecarCapabilityAvailability.ok
    }
}
