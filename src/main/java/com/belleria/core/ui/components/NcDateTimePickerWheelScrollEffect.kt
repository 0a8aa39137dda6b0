package com.belleria.core.ui.components

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

// Scrolls the wheel to the given index and reports the value there if it differs from the current selection.
internal class NcDateTimePickerWheelScrollEffect(
    val listState: LazyListState,
    val values: List<Int>,
    val currentSelectedIndex: State<Int>,
    val currentOnValueSelected: State<(Int) -> Unit>,
) {
    suspend operator fun invoke(index: Int) {
        // Skips the animation when the item is already flush at the top.
        val isAlreadyAtTarget =
            listState.firstVisibleItemIndex == index &&
                listState.firstVisibleItemScrollOffset == 0
        if (!isAlreadyAtTarget) {
            listState.animateScrollToItem(index)
        }
        // The callback fires only on a real change; values[index] throws if index is outside
        // values.
        if (index != currentSelectedIndex.value) {
            currentOnValueSelected.value(values[index])
        }
    }
}
