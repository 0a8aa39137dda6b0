/*
 * Shows the note text of the order item held in the shared MutableState as small grey text, and
 * redraws it when that state changes.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Lazy list entry that shows the note text of the current order item. */
internal class StoreOrderNoteItem(
    private val itemDelegate: MutableState<StoreOrderUiItem>
) {
    /**
     * Callers invoke this from inside a lazy list item block and pass that block's LazyItemScope.
     */
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Reading itemDelegate.value during composition subscribes this call, so assigning a new
        // StoreOrderUiItem recomposes the text.
        Text(
            text = itemDelegate.value.noteText,
            modifier = Modifier.padding(top = 4.dp),
            color = Color(0xFF6C7288),
            fontSize = 12.sp
        )
    }
}
