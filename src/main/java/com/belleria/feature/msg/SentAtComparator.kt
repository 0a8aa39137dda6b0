/*
 * Orders chat rows by sentAt alone, and equal timestamps compare as equal.
 */
package com.belleria.feature.msg

internal class SentAtComparator : Comparator<ChatRoomMessageUiModel> {
    override fun compare(a: ChatRoomMessageUiModel, b: ChatRoomMessageUiModel): Int =
        compareValues(a.sentAt, b.sentAt)
}
