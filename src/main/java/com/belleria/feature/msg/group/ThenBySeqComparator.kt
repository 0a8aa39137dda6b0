/*
 * Breaks ties of the base order by seq, counting a missing seq as Long.MAX_VALUE so such rows go
 * last: seqs null and 5 sort as 5, null.
 */
package com.belleria.feature.msg.group

import com.belleria.feature.msg.ChatRoomMessageUiModel
import kotlin.comparisons.compareValues

private class ThenBySeqComparator(
    private val base: Comparator<ChatRoomMessageUiModel>,
) : Comparator<ChatRoomMessageUiModel> {
    override fun compare(a: ChatRoomMessageUiModel, b: ChatRoomMessageUiModel): Int {
        val primary = base.compare(a, b)
        if (primary != 0) return primary
        val sa = a.seq ?: Long.MAX_VALUE
        val sb = b.seq ?: Long.MAX_VALUE
        return compareValues(sa, sb)
    }
}
