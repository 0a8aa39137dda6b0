/*
 * Orders chat rows by sentAt only, so rows sent at the same time compare equal and need a
 * tie-breaker.
 */
package com.belleria.feature.msg.group

import com.belleria.feature.msg.ChatRoomMessageUiModel
import kotlin.comparisons.compareValues

private class SentAtComparator : Comparator<ChatRoomMessageUiModel> {
    override fun compare(a: ChatRoomMessageUiModel, b: ChatRoomMessageUiModel): Int {
        return compareValues(a.sentAt, b.sentAt)
    }
}
