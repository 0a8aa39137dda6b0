package com.belleria.feature.msg.group

import com.belleria.feature.msg.ChatRoomMessageUiModel

private class SeqTieBreakComparator(
    private val base: Comparator<ChatRoomMessageUiModel>,
) : Comparator<ChatRoomMessageUiModel> {
    override fun compare(a: ChatRoomMessageUiModel, b: ChatRoomMessageUiModel): Int {
        val primary = base.compare(a, b)
        if (primary != 0) return primary
        val sa = a.seq
        val sb = b.seq
        // If either seq is null, the row without one sorts last and two such rows count as equal,
        // so the order stays transitive: seqs 1, null, 0 sort as 0, 1, null.
        if (sa == null || sb == null) return compareValues(sa == null, sb == null)
        return sa.compareTo(sb)
    }
}
