/*
 * Returns the first reason a conversation cannot be opened, checking workstation, agent presence,
 * staleness, completeness, online state and authorization in that order; null means opening is
 * allowed.
 */
package com.belleria.feature.sidecar.domain

object SidecarConversationAvailability {
    fun openDisabledReason(
        workstationOnline: Boolean,
        agent: SidecarAgentInstance?,
    ): String? {
        if (!workstationOnline) {
            return "工作站当前离线"
        }
        if (agent == null) {
            return "目标 Agent 实例不存在"
        }
        if (agent.stale) {
            return "${agent.displayName} 状态同步中"
        }
        if (!agent.complete) {
            return "${agent.displayName} 运行状态不完整"
        }
        if (!agent.online) {
            // Uses the agent's own health detail unless it is blank, then falls back to the
            // display name plus health label.
            return agent.healthDetail.ifBlank { "${agent.displayName} ${agent.healthLabel}" }
        }
        if (!agent.authorized) {
            return agent.authorizationDetail.ifBlank { "${agent.displayName} 未授权，请在电脑上完成授权" }
        }
        return null
    }
}
