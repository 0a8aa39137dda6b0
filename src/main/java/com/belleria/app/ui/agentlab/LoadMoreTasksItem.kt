/*
 * Renders the load-more row inside a lazy list item, forwarding the callback unchanged.
 */
package com.belleria.app.ui.agentlab

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
private fun LazyItemScope.LoadMoreTasksItem(onLoadMore: () -> Unit) {
    LoadMoreTasksRow(onLoadMore)
}
