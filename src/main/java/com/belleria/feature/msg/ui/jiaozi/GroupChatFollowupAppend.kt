/*
 * Applies one streamed chunk by building a new list rather than mutating an item, so writing to
 * the MutableState publishes a change that Compose observes.
 */
package com.belleria.feature.msg.ui.jiaozi

import androidx.compose.runtime.MutableState

import com.belleria.feature.msg.ui.CircleAgentFollowupItem

/** 向指定下标的 assistant 追问文本追加增量。 */
internal class GroupChatFollowupAppend(
    private val followups: MutableState<List<CircleAgentFollowupItem>>,
    private val assistantIndex: Int,
    private val chunk: String,
) {
    fun append() {
        // If assistantIndex is out of range, no item matches and an unchanged copy of the list is
        // stored.
        followups.value = followups.value.mapIndexed { index, item ->
            if (index == assistantIndex) {
                item.copy(text = item.text + chunk)
            } else {
                item
            }
        }
    }
}
