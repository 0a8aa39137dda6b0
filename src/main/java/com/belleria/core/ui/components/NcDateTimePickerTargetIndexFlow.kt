/*
 * Turns each upstream signal into a snap index read from the list's scroll position at that
 * moment; the Boolean value itself is ignored.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each upstream value to the snap-target index computed from the
 * current scroll position of [listState].
 */
internal class NcDateTimePickerTargetIndexFlow(
    private val upstream: Flow<Boolean>,
    private val listState: LazyListState,
    private val itemHeightPx: Int,
    private val values: List<Int>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect {
            // Scroll position is sampled on each emission, not when collection starts, so every
            // index reflects where the list has scrolled to by then.
            val targetIndex =
                computeNcDateTimePickerTargetIndex(
                    listState.firstVisibleItemIndex,
                    listState.firstVisibleItemScrollOffset,
                    itemHeightPx,
                    values.lastIndex,
                )
            collector.emit(targetIndex)
        }
    }
}
