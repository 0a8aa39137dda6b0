/*
 * Shows the task-overview body of a memory page, with no card wrapped around it. If either the
 * summary or its task overview is null, it shows the loading/error placeholder. Otherwise it shows
 * a headline, badges for the active and completed counts, and, when runs exist, a titled list of
 * recent runs with each title and status.
 */
package com.belleria.app.ui.agentlab

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun MemoryPageTaskContent(
    s: AgentSummaryDto?,
    state: AgentLabUiState,
) {
    val t = s?.taskOverview
    // A null summary and a null task overview both lead here, so the placeholder shows until both
    // have arrived.
    if (t == null) LoadingOrError(state.summaryError, {}) else {
        Text(
            t.headline.ifBlank { "暂无 headline" },
            color = Color(0xFF334155),
            fontSize = 13.sp,
        )
        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Badge("进行中 ${t.active}", Color(0xFFDBEAFE), Color(0xFF1D4ED8))
            Badge("已完成 ${t.completed}", Color(0xFFE0E7FF), Color(0xFF3730A3))
        }
        // A null run list is treated as empty, so the whole recent-runs section, including its
        // header, is left out.
        val runs = t.recentRuns.orEmpty()
        if (runs.isNotEmpty()) {
            Spacer(Modifier.height(12.dp))
            Text(
                "最近运行",
                color = Color(0xFF94A3B8),
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
            )
            // If more than five runs are present, only the first five in list order are shown, so
            // the list itself must be sorted newest first.
            Spacer(Modifier.height(6.dp))
            // Only the five most recent runs are listed
            runs.take(5).forEach { r ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                ) {
                    // A blank title falls back to the task ID, and the weight gives the title all
                    // the spare width so the status stays at the right edge.
                    Text(
                        r.title.ifBlank { r.taskID },
                        modifier = Modifier.weight(1f),
                        color = Color(0xFF334155),
                        fontSize = 12.sp,
                    )
                    // The status string is shown exactly as received, with no mapping or
                    // translation.
                    Text(
                        r.lastRunStatus,
                        color = Color(0xFF2563EB),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}
