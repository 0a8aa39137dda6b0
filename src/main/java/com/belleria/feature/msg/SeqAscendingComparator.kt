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
        // If either seq is null, the pair counts as equal. Unlike ThenBySeqComparator, it does not
        // push null seq last.
        return 0
    }
}
