/*
 * Shows a titled card of cumulative task counts, success rate and cost from the summary, plus the
 * gateway configuration status read from UI state.
 */
package com.belleria.app.ui.agentlab

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun LazyItemScope.MemoryPageTaskSummaryItem(summary: AgentSummaryDto, state: AgentLabUiState) {
    Card(title = "任务总览") {
        MemoryTaskSummaryContent(summary, state)
    }
}

@Composable
private fun MemoryTaskSummaryContent(summary: AgentSummaryDto, state: AgentLabUiState) {
    Text("累计任务 ${summary.total}", color = MaterialTheme.colorScheme.onSurfaceVariant)
    Text("完成 ${summary.completed}", color = MaterialTheme.colorScheme.onSurfaceVariant)
    Text("失败 ${summary.failed}", color = MaterialTheme.colorScheme.onSurfaceVariant)
    Text("超时 ${summary.timeout}", color = MaterialTheme.colorScheme.onSurfaceVariant)
    // successRate is treated as a fraction, and toInt truncates rather than rounds, so 0.873
    // becomes 87.3 and then shows as 87%.
    Text("成功率 ${(summary.successRate * 100).toInt()}%", color = MaterialTheme.colorScheme.onSurfaceVariant)
    Text("成本 ${"%.4f".format(summary.totalCostUsd)} USD", color = MaterialTheme.colorScheme.onSurfaceVariant)
    // A null health object counts as not configured, because only an explicit true shows the
    // configured label.
    Text(
        "状态 ${if (state.health?.cloudflareGatewayConfigured == true) "已配置" else "未配置"}",
        color = MaterialTheme.colorScheme.onSurfaceVariant
    )
}
