/*
 * Renders the footer item of the evaluation list and drives paging. An effect asks the view model
 * for the next page whenever the list size or current action changes and hasMore is true. A small
 * spinner shows while loadingMore is set.
 */
package com.belleria.feature.goods.ui.evaluate

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belleria.feature.goods.GoodsEvaluateUiState
import com.belleria.feature.goods.GoodsEvaluateViewModel

@Composable
internal fun LazyItemScope.GoodsEvaluateFooter(
    uiState: GoodsEvaluateUiState,
    viewModel: GoodsEvaluateViewModel?
) {
    // Detect when we reach the end of the list to trigger load more
    LaunchedEffect(uiState.list.size, uiState.currentAction) {
        // The effect also runs when the footer first enters composition; when hasMore is false it
        // requests nothing.
        if (uiState.hasMore) {
            viewModel?.loadMore()
        }
    }

    // When loadingMore is false, the footer emits nothing and takes no space.
    if (uiState.loadingMore) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(modifier = Modifier.size(20.dp))
        }
    }
}
