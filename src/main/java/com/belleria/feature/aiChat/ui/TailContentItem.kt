/*
 * Wraps a composable lambda so it can serve as a lazy list item; invoking it just calls
 * tailContent.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class TailContentItem(
    private val tailContent: @Composable () -> Unit,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        tailContent()
    }
}
