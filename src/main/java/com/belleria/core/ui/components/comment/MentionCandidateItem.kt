/*
 * Adapts a candidate list into lazy-list item content that draws one mention chip for each index.
 */
package com.belleria.core.ui.components.comment

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class MentionCandidateItem(
    private val items: List<NcCommentMentionCandidate>,
    private val colors: NcCommentComposerColors,
    private val onClick: (NcCommentMentionCandidate) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items. The chip's click passes on the looked-up candidate, not
        // the index.
        val candidate = items[index]
        NcCommentMentionCandidateChip(
            candidate = candidate,
            colors = colors,
            onClick = { onClick(candidate) },
        )
    }
}
