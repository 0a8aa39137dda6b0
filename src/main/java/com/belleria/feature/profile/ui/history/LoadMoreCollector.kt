/*
 * Collects a Boolean flow and calls onLoadMore once for every emitted true, including consecutive
 * duplicate trues; false does nothing.
 */
package com.belleria.feature.profile.ui.history

import kotlinx.coroutines.flow.FlowCollector

internal class LoadMoreCollector(
    private val onLoadMore: () -> Unit,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            onLoadMore()
        }
    }
}
