/*
 * Reduces an agent to available or unavailable for the agent picker via of, and derives both the
 * accessibility text and the status-dot colour, taken from the chat chrome display helper, from
 * that single flag.
 */
package com.belleria.feature.sidecar.domain

/** 工作站在 Agent 选择器中的在位态。 */
enum class SidecarAgentPresence {
    AVAILABLE,
    UNAVAILABLE;

    val accessibilityLabel: String
        get() = if (this == AVAILABLE) "可用" else "不可用"

    /** 选择器状态圆点颜色。 */
    val pickerDotHex: String
        get() = AssistantWorkChatChromeDisplay.agentPickerStatusDotHex(this == AVAILABLE)

    companion object {
        /** 与 [SidecarAgentInstance.canSelectAgent] 同源：可发起新任务或读取对话即为可用。 */
        fun of(agent: SidecarAgentInstance): SidecarAgentPresence =
            if (agent.canSelectAgent) AVAILABLE else UNAVAILABLE
    }
}
