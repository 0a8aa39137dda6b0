/*
 * Wraps another row comparator and breaks its ties by comparing row ids. This gives a fixed order
 * when timestamps or seqs match.
 */
package com.belleria.feature.msg

internal class ThenByIdComparator(
    private val thisComparator: Comparator<com.belleria.feature.msg.ChatRoomMessageUiModel>,
) : Comparator<com.belleria.feature.msg.ChatRoomMessageUiModel> {
    override fun compare(a: com.belleria.feature.msg.ChatRoomMessageUiModel, b: com.belleria.feature.msg.ChatRoomMessageUiModel): Int {
        val primary = thisComparator.compare(a, b)
        if (primary != 0) return primary
        return compareValues(a.id, b.id)
    }
}
