package com.belleria.app.ui.explore

/** 单个 probeTarget 的探测状态映射 */
data class ExploreProbeTargetStatus(
    val status: String,
    val taskId: String
)
