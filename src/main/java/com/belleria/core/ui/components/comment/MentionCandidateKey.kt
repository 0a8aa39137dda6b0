/*
 * Turns an index into a lazy-list key by passing both the index and its candidate to key.
 */
package com.belleria.core.ui.components.comment

private class MentionCandidateKey(
    private val items: List<NcCommentMentionCandidate>,
    private val key: (Int, NcCommentMentionCandidate) -> Any,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
