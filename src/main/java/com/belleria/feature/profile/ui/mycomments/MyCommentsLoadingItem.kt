/*
 * Shows a small centered spinner at the list's end and requests the next page from the view model
 * when more remain and no load is running.
 */
package com.belleria.feature.profile.ui.mycomments

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 列表底部之加载指示；列表条数变化后，若尚有更多且未在加载，则加载下一页。
 */
@Composable
private fun LazyItemScope.MyCommentsLoadingItem(
    uiState: State<MyCommentsUiState>,
    viewModel: MyCommentsViewModel,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(Modifier.size(20.dp))
    }
    val itemCount = uiState.value.items.size
    // Runs on first composition and again only when the item count changes, such as after a page
    // arrives.
    LaunchedEffect(itemCount) {
        // State is read when the effect runs, so the flags reflect the latest value.
        if (uiState.value.hasMore && !uiState.value.isLoadingMore) {
            viewModel.loadMore()
        }
    }
}
