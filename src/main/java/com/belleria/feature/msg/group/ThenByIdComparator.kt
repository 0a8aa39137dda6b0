/*
 * Breaks ties of the base order by comparing row ids, so rows the base order treats as equal still
 * get a fixed order.
 */
package com.belleria.feature.msg.group

import com.belleria.feature.msg.ChatRoomMessageUiModel
import kotlin.comparisons.compareValues

private class ThenByIdComparator(
    private val base: Comparator<ChatRoomMessageUiModel>,
) : Comparator<ChatRoomMessageUiModel> {
    override fun compare(a: ChatRoomMessageUiModel, b: ChatRoomMessageUiModel): Int {
        val primary = base.compare(a, b)
        if (primary != 0) return primary
        return compareValues(a.id, b.id)
    }
}
