/*
 * Maps each emitted integer to a WatchPlaySection and writes it into shared state. An index
 * outside WATCH_PLAY_HOST_SECTIONS, such as -1 or the list size, selects Watching.
 */
package com.belleria.app.ui.explore

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.FlowCollector

internal class WatchPlaySectionCollector<T>(private val sectionDelegate: MutableState<WatchPlaySection>) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        sectionDelegate.value = if (value !in WATCH_PLAY_HOST_SECTIONS.indices) WatchPlaySection.Watching else WATCH_PLAY_HOST_SECTIONS[value]
    }
}
