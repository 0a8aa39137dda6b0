package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.SignalDetail

/**
 * Same 2000 ms as the wait in findListLocation.
 */
private const val LIST_LOCATION_BUDGET_MS = 2_000L

/**
 * Prompt text stays in Chinese and is sent as is.
 */
private fun buildSummaryPrompt(detail: SignalDetail): String = buildString {
    appendLine("你是信号助手。请只基于给定信号做简洁总结。")
    appendLine("输出结构：")
    appendLine("1) 核心观点（1-2 句）")
    appendLine("2) 关键信息点（最多 3 条）")
    appendLine("3) 可执行建议（最多 3 条）")
    appendLine("信号内容：${detail.content}")
    if (detail.poiName.isNotBlank()) appendLine("地点：${detail.poiName}")
    // tags may be null. A blank poiName or empty tags drops its line.
    if (detail.tags?.isNotEmpty() == true) appendLine("标签：${detail.tags.joinToString(",")}")
}

private fun buildFollowPrompt(detail: SignalDetail): String = buildString {
    appendLine("你是持续关注助手。")
    // The agent must call memory_write before it answers.
    appendLine("请给出后续关注清单，并在回答前调用 memory_write 把清单写入记忆文件。")
    appendLine("输出结构：")
    appendLine("1) 关注目标")
    appendLine("2) 观察维度（最多 5 条）")
    appendLine("3) 建议跟进频率")
    appendLine("信号内容：${detail.content}")
    if (detail.poiName.isNotBlank()) appendLine("地点：${detail.poiName}")
    if (detail.tags?.isNotEmpty() == true) appendLine("标签：${detail.tags.joinToString(",")}")
}
