/*
 * Wraps another row comparator and breaks its ties by seq.
 */
package com.belleria.feature.msg

internal class ThenBySeqComparator(
    private val thisComparator: Comparator<com.belleria.feature.msg.ChatRoomMessageUiModel>,
) : Comparator<com.belleria.feature.msg.ChatRoomMessageUiModel> {
    override fun compare(a: com.belleria.feature.msg.ChatRoomMessageUiModel, b: com.belleria.feature.msg.ChatRoomMessageUiModel): Int {
        val primary = thisComparator.compare(a, b)
        if (primary != 0) return primary
        // A missing seq counts as Long.MAX_VALUE, so it sorts after any known seq. For example,
        // seq 5 comes before null, and null ties with Long.MAX_VALUE.
        val aSeq = a.seq ?: Long.MAX_VALUE
        val bSeq = b.seq ?: Long.MAX_VALUE
        return compareValues(aSeq, bSeq)
    }
}
