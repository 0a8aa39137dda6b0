/*
 * Lazy-list item that shows the older-history pagination control, passing the loading flag, error
 * text and load callback through unchanged.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private val WorkChatTimelineHistoryItem: @Composable LazyItemScope.(
    isLoadingOlderHistory: Boolean,
    historyLoadError: String,
    onLoadOlderHistory: () -> Unit,
) -> Unit = { isLoadingOlderHistory, historyLoadError, onLoadOlderHistory ->
    WorkChatHistoryPagination(
        isLoadingOlderHistory = isLoadingOlderHistory,
        historyLoadError = historyLoadError,
        onLoadOlderHistory = onLoadOlderHistory,
    )
}
