/*
 * Draws a lazy list's pagination footer from loading and has-more flags captured at construction.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class MyActivityFooterContent(
    private val isLoadingMore: Boolean,
    private val hasMore: Boolean
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The footer is drawn with the item scope as its receiver.
        with(scope) {
            PaginationFooter(isLoadingMore = isLoadingMore, hasMore = hasMore)
        }
    }
}
