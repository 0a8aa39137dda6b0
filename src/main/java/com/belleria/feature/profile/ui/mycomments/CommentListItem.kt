/*
 * Draws one comment row in a lazy list, opening its signal on tap and adding a faint divider below
 * every row except the last.
 */
package com.belleria.feature.profile.ui.mycomments

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.belleria.core.network.api.SenseNetMyCommentItemDto

/**
 * 评论项区块内容，参与 LazyColumn 之统一渲染。
 */
@Composable
private fun LazyItemScope.CommentListItem(
    index: Int,
    items: List<SenseNetMyCommentItemDto>,
    uiState: State<MyCommentsUiState>,
    onOpenSignal: (String, String?) -> Unit,
) {
    val item = items[index]
    CommentRow(
        item = item,
        onClick = {
            val sid = item.signal?.signalId.orEmpty()
            if (sid.isNotEmpty()) {
                // A null signal or id becomes empty, so such taps do nothing.
                onOpenSignal(sid, item.commentId)
            }
        },
    )
    // Uses the state's list size, not items: with 3 items, rows 0 and 1 get dividers.
    if (index < uiState.value.items.lastIndex) {
        HorizontalDivider(
            thickness = 0.5.dp,
            color = Color(0xFFE2E8F0).copy(alpha = 0.65f),
        )
    }
}
