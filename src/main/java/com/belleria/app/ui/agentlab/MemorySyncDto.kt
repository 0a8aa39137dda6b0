package com.belleria.app.ui.agentlab

/**
 * 记忆同步进度（progress 进度，headline 展示文案，lastUpdatedAt 最近更新时间戳）。
 */
data class MemorySyncDto(
    val progress: Int = 0,
    val headline: String = "",
    val lastUpdatedAt: Long = 0L,
)
