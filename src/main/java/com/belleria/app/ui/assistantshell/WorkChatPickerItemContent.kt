/*
 * Renders the picker option at the given index as a row, marked selected when its id equals
 * selectedId.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private val WorkChatPickerItemContent: @Composable LazyItemScope.(
    items: List<Pair<String, String>>,
    selectedId: String,
    enabled: Boolean,
    onSelect: (String) -> Unit,
    index: Int,
) -> Unit = { items, selectedId, enabled, onSelect, index ->
    val (id, label) = items[index]
    WorkChatPickerOptionRow(
        title = label,
        selected = id == selectedId,
        enabled = enabled,
        onClick = { onSelect(id) },
    )
}
