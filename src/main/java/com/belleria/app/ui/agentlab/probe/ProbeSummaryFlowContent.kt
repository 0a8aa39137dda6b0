/*
 * Emits one pill per summary entry into a flow row, in list order, and an empty list draws
 * nothing. Text entries become text pills, and match score entries become match pills carrying
 * their label and percent.
 */
package com.belleria.app.ui.agentlab.probe

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import com.belleria.app.repo.ProbeSummaryPill

internal class ProbeSummaryFlowContent(
    private val pills: List<ProbeSummaryPill>,
) {
    @Composable
    fun FlowRowScope.Content() {
        pills.forEach { pill ->
            when (pill) {
                is ProbeSummaryPill.Text -> ProbeTextPill(text = pill.label)
                is ProbeSummaryPill.MatchScore -> ProbeMatchPill(
                    label = pill.label,
                    percent = pill.percent,
                )
            }
        }
    }
}
