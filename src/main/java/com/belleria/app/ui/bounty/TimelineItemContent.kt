/*
 * Builds one timeline row of a lazy answer list for a given index. It reads whether the answer is
 * selected from the shared UI state and whether the row is last. It passes row-level callbacks
 * that either open the responder's profile or fill the shared image-preview state.
 */
package com.belleria.app.ui.bounty

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.belleria.app.data.model.BountyPoolAnswerItem

class TimelineItemContent(
    private val items: List<BountyPoolAnswerItem>,
    private val list: List<BountyPoolAnswerItem>,
    private val isLocked: Boolean,
    private val maxScore: Int,
    private val onNavigateToUserProfile: (String) -> Unit,
    private val uiState: State<BountyPoolUiState>,
    private val previewImages: MutableState<List<String>>,
    private val previewIndex: MutableIntState
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, idx: Int) {
        val item = items[idx]
        // Reading uiState.value here ties this row's recomposition to changes of selectedAnswerID.
        val isSelected = item.answerID == uiState.value.selectedAnswerID
        val isLast = idx == list.lastIndex
        // Tapping an image puts this item's URLs (or an empty list when null) into previewImages
        // and sets previewIndex to the tapped position.
        TimelineItem(
            item = item,
            isLast = isLast,
            isSelected = isSelected,
            isLocked = isLocked,
            maxScore = maxScore,
            onProfileClick = {
                if (item.responderMemberID > 0) {
                    // Only positive member IDs navigate, so zero or negative IDs make the profile
                    // tap do nothing.
                    onNavigateToUserProfile(item.responderMemberID.toString())
                }
            },
            onPreviewImage = { clickedIndex ->
                previewImages.value = item.imageURLs.orEmpty()
                previewIndex.intValue = clickedIndex
            }
        )
    }
}
