package com.belleria.core.ui.components.comment

private class MentionCandidateContentType(
    private val items: List<NcCommentMentionCandidate>,
) : (Int) -> Any? {
    // No content type is assigned to mention candidates.
    override fun invoke(index: Int): Any? {
        // Indexing still fails for an out-of-range index, as the key lookup does.
        items[index]
        return null
    }
}
