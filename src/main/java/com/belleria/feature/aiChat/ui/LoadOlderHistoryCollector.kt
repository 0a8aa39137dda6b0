package com.belleria.feature.aiChat.ui

import kotlinx.coroutines.flow.FlowCollector

/**
 * Nothing is deduplicated. Every qualifying emission calls onLoadOlderHistory again, so the
 * callback must tolerate repeated requests.
 */
internal class LoadOlderHistoryCollector(
    private val onLoadOlderHistory: () -> Unit,
) : FlowCollector<Pair<Int, Boolean>> {
    override suspend fun emit(value: Pair<Int, Boolean>) {
        val firstVisibleItemIndex = value.first
        // Request older history once the list is scrolled to (or near) the top.
        if (value.second && firstVisibleItemIndex <= 1) {
            onLoadOlderHistory()
        }
    }
}
