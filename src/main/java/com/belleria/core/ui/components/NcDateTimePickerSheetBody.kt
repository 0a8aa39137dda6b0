/*
 * Renders the picker sheet's content from a shared mutable selection and writes edits back into
 * it. Invoke reads the current selection, builds two remembered callbacks and hands both to
 * NcDateTimePickerSheetContent. Each candidate passes through normalizeNcDateTimePickerSelection
 * before it is stored, and confirming reports whatever the state holds at that moment.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// Content of the date/time picker bottom sheet, bound to the sheet's selection state.
internal class NcDateTimePickerSheetBody(
    val title: String,
    val mode: NcDateTimePickerMode,
    val yearRange: IntRange,
    val minSelection: NcDateTimePickerSelection,
    val maxSelection: NcDateTimePickerSelection,
    val dismissText: String,
    val confirmText: String,
    val onDismissRequest: () -> Unit,
    val onConfirm: (NcDateTimePickerSelection) -> Unit,
    val selectionState: MutableState<NcDateTimePickerSelection>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Reading the state here makes this composition recompose whenever a normalized value is
        // stored.
        val selection = selectionState.value
        // The lambda reads the state when clicked instead of capturing selection, so a remembered
        // lambda still confirms the latest value.
        val onConfirmSelection = remember(onConfirm, selectionState) { { onConfirm(selectionState.value) } }
        // Keyed on every input to normalization, so a changed mode, range or bound rebuilds the
        // lambda instead of normalizing against stale limits.
        val onValueChange =
            remember(selectionState, mode, yearRange, minSelection, maxSelection) {
                { candidate: NcDateTimePickerSelection ->
                    selectionState.value =
                        normalizeNcDateTimePickerSelection(
                            mode = mode,
                            selection = candidate,
                            yearRange = yearRange,
                            minSelection = minSelection,
                            maxSelection = maxSelection,
                        )
                }
            }
        NcDateTimePickerSheetContent(
            title = title,
            mode = mode,
            selection = selection,
            yearRange = yearRange,
            minSelection = minSelection,
            maxSelection = maxSelection,
            dismissText = dismissText,
            confirmText = confirmText,
            onDismissRequest = onDismissRequest,
            onConfirmSelection = onConfirmSelection,
            onSelectionChange = onValueChange,
        )
    }
}
