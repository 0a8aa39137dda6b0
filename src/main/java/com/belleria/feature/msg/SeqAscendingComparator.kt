package com.belleria.feature.msg

internal class SeqAscendingComparator(
    private val thisComparator: Comparator<com.belleria.feature.msg.ChatRoomMessageUiModel>,
) : Comparator<com.belleria.feature.msg.ChatRoomMessageUiModel> {
    override fun compare(a: com.belleria.feature.msg.ChatRoomMessageUiModel, b: com.belleria.feature.msg.ChatRoomMessageUiModel): Int {
        val primary = thisComparator.compare(a, b)
        if (primary != 0) return primary
        val aSeq = a.seq
        val bSeq = b.seq
        // 仅当两条消息都有 seq 时才参与比较
        if (aSeq != null && bSeq != null) {
            return aSeq.compareTo(bSeq)
        }
        // Otherwise a row without a seq sorts after one with a seq, and two rows without one count
        // as equal, so the order stays transitive: seqs 1, null, 0 sort as 0, 1, null.
        return compareValues(aSeq == null, bSeq == null)
    }
}
