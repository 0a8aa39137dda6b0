package com.belleria.feature.msg

/**
 * 私聊设置页提示状态。
 */
data class PrivateChatSettingsPrompt(
    val message: String,
    val durationMs: Long = 3_000L
)
