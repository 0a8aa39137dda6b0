/*
 * Shows memory sync status from an agent summary. While the summary is null it shows a
 * loading-or-error placeholder; otherwise it shows a headline, a progress bar and a caption with
 * the percentage and last update time.
 */
package com.belleria.app.ui.agentlab

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class MemorySyncCardContent(
    private val s: AgentSummaryDto?,
    private val state: AgentLabUiState
) : (@Composable () -> Unit) {
    @Composable
    override fun invoke() {
        // A null summary defers to LoadingOrError with the state's summaryError, passing an empty
        // trailing lambda.
        if (s == null) {
            LoadingOrError(state.summaryError) {}
        } else {
            val m = s.memorySync
            // A missing memorySync, a missing headline and a blank headline all show the same
            // placeholder text.
            Text(
                m?.headline?.ifBlank { "尚未生成 headline" } ?: "尚未生成 headline",
                color = Color(0xFF334155),
                fontSize = 13.sp
            )
            Spacer(Modifier.height(8.dp))
            // Progress is clamped to 0..100 and then divided by 100: 42 becomes 0.42, 150 becomes
            // 1.0, and null gives an empty bar.
            LinearProgressIndicator(
                progress = {
                    (m?.progress ?: 0).coerceIn(0, 100) / 100f
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(8.dp)
            )
            Spacer(Modifier.height(4.dp))
            // The caption prints progress unclamped, so 150 reads 150%. A missing timestamp
            // reaches formatTs as 0.
            Text(
                "${m?.progress ?: 0}%  · 最近更新 ${formatTs(m?.lastUpdatedAt ?: 0L)}",
                color = Color(0xFF64748B),
                fontSize = 11.sp
            )
        }
    }
}
