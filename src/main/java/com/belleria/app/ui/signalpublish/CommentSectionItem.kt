/*
 * Adds the comment section's header card as a single lazy-list item, reading the comment total and
 * the loading flag from the detail UI state. The card's corner shape depends on whether the
 * comment list is empty. The empty-state placeholder appears only once loading has finished and no
 * comments are present.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.belleria.app.data.model.CommentItem
import com.belleria.core.ui.components.NcEmpty

private fun LazyListScope.commentSectionItems(
    comments: List<CommentItem>,
    uiState: State<SignalDetailUiState>,
) {
    // 无评论时底部圆角留在评论标题载体上
    item {
        // With comments present, the bottom corners are 0.dp, so the card's lower edge stays
        // square where the following comment items continue it.
        val commentShape = if (comments.isEmpty()) {
            RoundedCornerShape(topStart = SignalDetailCardRadius, topEnd = SignalDetailCardRadius, bottomStart = SignalDetailCardRadius, bottomEnd = SignalDetailCardRadius)
        } else {
            RoundedCornerShape(topStart = SignalDetailCardRadius, topEnd = SignalDetailCardRadius, bottomStart = 0.dp, bottomEnd = 0.dp)
        }
        Column(
            modifier = Modifier.fillMaxWidth()
                .clip(commentShape)
                .background(CardBg),
        ) {
            SignalDetailCommentSectionHeader(uiState.value.commentTotal)
            // Checking isLoading keeps the placeholder hidden while comments may still be
            // arriving, so an empty list during loading shows only the header.
            if (!uiState.value.isLoading && comments.isEmpty()) {
                NcEmpty(
                    modifier = Modifier.fillMaxWidth().padding(top = 28.dp, bottom = 56.dp),
                    text = "暂无讨论",
                    textColor = SignalDetailRefreshSpecs.TextPlaceholder,
                )
            }
        }
    }
}
