package com.belleria.feature.sidecar.domain

/**
 * Summary of a Sidecar workstation's connection/work state, from which the home
 * card's status label and tap behavior are derived.
 */
enum class SidecarWorkstationCardStatus {
    OFFLINE,
    CONNECTING,
    CONNECTED,
    PROCESSING,
    AGENTS_ABNORMAL;

    /** Label shown on the home card beneath the workstation name. */
    val label: String
        get() = when (this) {
            OFFLINE -> "离线"
            CONNECTING -> "连接中"
            CONNECTED -> "发呆摸鱼中"
            PROCESSING -> "认真工作中"
            AGENTS_ABNORMAL -> "Agent 状态异常"
        }

    /**
     * Prompt shown when the user taps the card, or null when tapping enters the
     * workstation page. The connecting and abnormal-Agent states block entry.
     */
    val tapBlockedPrompt: String?
        get() = when (this) {
            // Only these two states block entry. OFFLINE, CONNECTED and PROCESSING return null and
            // open the page.
            CONNECTING -> "正在连接中..."
            // The prompt reuses the label, so editing the label changes both.
            AGENTS_ABNORMAL -> label
            else -> null
        }
}
