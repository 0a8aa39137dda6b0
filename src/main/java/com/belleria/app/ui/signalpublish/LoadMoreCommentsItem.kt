/*
 * Draws a full-width row on the card background with a centered text button that asks the view
 * model for more comments.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class LoadMoreCommentsItem(
    private val viewModel: SignalDetailViewModel,
) {
    /**
     * The lazy item scope is taken only to fit the call shape and is never read, hence the
     * suppression.
     */
    @Suppress("UNUSED_PARAMETER")
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Box(
            Modifier
                .fillMaxWidth()
                .background(CardBg),
            contentAlignment = Alignment.Center,
        ) {
            // The button fills the width again so the whole row is tappable, with 8 dp of vertical
            // padding.
            TextButton(
                onClick = { viewModel.loadMoreComments() },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
            ) { Text("加载更多评论") }
        }
    }
}
