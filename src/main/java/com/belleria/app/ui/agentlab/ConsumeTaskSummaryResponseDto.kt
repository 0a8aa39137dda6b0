package com.belleria.app.ui.agentlab

/**
 * 任务摘要消费接口的响应 wire（只收敛接收字段：ok）。
 */
data class ConsumeTaskSummaryResponseDto(
    val ok: Boolean = false,
)
