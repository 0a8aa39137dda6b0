package com.belleria.app.ui.agentlab

/**
 * 成员设置更新接口的响应 wire（只收敛接收字段：ok）。
 */
data class PutAgentMemberSettingsResponseDto(
    val ok: Boolean = false,
)
