/*
 * Adds one streamed chunk to the text of whichever summary tab is named, leaving the other two
 * states alone. It reads that tab's current state through stateFor, then writes back a copy
 * through updateState.
 */
package com.belleria.feature.msg.ui.jiaozi

import androidx.compose.runtime.MutableState

import com.belleria.feature.msg.ui.CircleAgentSummaryTab
import com.belleria.feature.msg.ui.CircleAgentSummaryTabState

/** 向对应摘要页签追加增量文本。 */
internal class GroupChatSummaryAppend(
    private val tab: CircleAgentSummaryTab,
    private val chunk: String,
    private val messageSummaryState: MutableState<CircleAgentSummaryTabState>,
    private val dynamicSummaryState: MutableState<CircleAgentSummaryTabState>,
    private val activityGuideState: MutableState<CircleAgentSummaryTabState>,
) {
    fun append() {
        // Read and write are separate steps, so another append for the same tab landing between
        // them would drop one of the chunks.
        val current = stateFor(
            messageSummaryState,
            dynamicSummaryState,
            activityGuideState,
            tab,
        )
        // Only the text changes, and other fields of the tab state carry over. For example, "Hel"
        // plus "lo" becomes "Hello".
        updateState(
            messageSummaryState,
            dynamicSummaryState,
            activityGuideState,
            tab,
            current.copy(text = current.text + chunk),
        )
    }
}
