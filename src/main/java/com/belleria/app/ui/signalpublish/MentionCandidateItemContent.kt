/*
 * Draws one mention-candidate chip for the item at the index, with fixed text and accent colors
 * from SignalDetailRefreshSpecs.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.belleria.app.data.model.MentionCandidateItem

@Composable
private fun LazyItemScope.MentionCandidateItemContent(index: Int, items: List<MentionCandidateItem>, onMentionCandidatesSelected: (List<MentionCandidateItem>) -> Unit) {
    val item = items[index]
    // Wraps the tapped candidate in a one-element list because the callback takes a list; it is
    // remembered per callback and item.
    val onClick = remember(onMentionCandidatesSelected, item) { { onMentionCandidatesSelected(listOf(item)) } }
    CommentMentionCandidateChip(candidate = item, onClick = onClick, textColor = SignalDetailRefreshSpecs.TextPrimary, subtleColor = SignalDetailRefreshSpecs.Primary)
}
