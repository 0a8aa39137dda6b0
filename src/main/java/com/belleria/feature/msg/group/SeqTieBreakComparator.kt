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
        // If either seq is null the pair counts as equal, so here, unlike ThenBySeqComparator, a
        // null seq does not sort last.
        if (sa == null || sb == null) return 0
        return sa.compareTo(sb)
    }
}
