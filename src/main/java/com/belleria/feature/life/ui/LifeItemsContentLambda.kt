/*
 * Composes one staggered-grid cell by reading the ContentDto at index and showing it as a
 * WaterfallCard.
 */
package com.belleria.feature.life.ui

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import com.belleria.core.network.api.ContentDto

private class LifeItemsContentLambda(
    private val items: List<ContentDto>,
    private val onNavigateToDetail: (String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyStaggeredGridItemScope, index: Int) {
        val content = items[index]
        // A null id falls back to an empty string before it reaches onNavigateToDetail.
        WaterfallCard(content, { onNavigateToDetail(content.id ?: "") })
    }
}
