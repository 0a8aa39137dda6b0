/*
 * Shows the skill-extraction card of a memory page as a lazy-list item. If either the summary or
 * its skill section is null, the card shows the loading/error placeholder with the state's summary
 * error. Otherwise it shows a headline and badges for the accepted and pending counts.
 */
package com.belleria.app.ui.agentlab

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun LazyItemScope.MemoryPageSkillItem(
    s: AgentSummaryDto?,
    state: AgentLabUiState,
) {
    Card("能力提炼") {
        val sk = s?.skillExtraction
        // A null summary and a null skill section both lead here, and in that case the state's
        // error decides what the placeholder shows.
        if (sk == null) LoadingOrError(state.summaryError, {}) else {
            // A headline that is empty or only whitespace falls back to fixed placeholder text.
            Text(
                sk.headline.ifBlank { "暂无 headline" },
                color = Color(0xFF334155),
                fontSize = 13.sp,
            )
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The counts are put into the labels as given, with no formatting or capping.
                Badge("已确认 ${sk.accepted}", Color(0xFFD1FAE5), Color(0xFF047857))
                Badge("待确认 ${sk.pending}", Color(0xFFFEF3C7), Color(0xFFB45309))
            }
        }
    }
}
