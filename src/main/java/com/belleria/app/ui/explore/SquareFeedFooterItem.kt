/*
 * Draws the footer cell at the end of the staggered feed grid from the shared feed UI state. It
 * shows a small spinner while more items load. Once no further pages remain and the feed already
 * has items, it shows a short muted text instead. The state is read inside the composable, so the
 * footer recomposes when that state changes. The scope parameter is not used.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class SquareFeedFooterItem(
    private val uiState: State<SquareFeedUiState>,
) {
    @Composable
    fun invoke(scope: LazyStaggeredGridItemScope) {
        // The padded box is always laid out, so an empty feed with no more pages still reserves a
        // blank 16dp-padded row.
        Box(
            modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Loading is checked first, so the spinner wins even if hasMore is already false.
            if (uiState.value.isLoadingMore) {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = SquareBrandPurple,
                )
            } else if (!uiState.value.hasMore && uiState.value.items.isNotEmpty()) {
                Text(
                    "没有更多了",
                    color = SquareTextMuted,
                    fontSize = 12.sp,
                )
            }
        }
    }
}
