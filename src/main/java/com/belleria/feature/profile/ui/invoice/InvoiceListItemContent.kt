/*
 * Draws one lazy-list invoice row by index. It looks up the item, checks whether its id matches
 * the shared selected id, and gives an InvoiceCard callbacks that write ids into the caller's
 * selection or pending-delete state, or navigate to editing. A 12 dp spacer follows each card.
 */
package com.belleria.feature.profile.ui.invoice

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class InvoiceListItemContent(
    private val items: List<InvoiceItem>,
    private val isChooseMode: Boolean,
    private val onNavigateToEdit: Function1<Long, Unit>,
    private val selectedInvoiceId: MutableState<Long?>,
    private val pendingDeleteInvoiceId: MutableState<Long?>
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val item = items[index]
        val chooseMode = isChooseMode
        // A null selection never matches, since item ids are non-null Long values.
        val isSelected = selectedInvoiceId.value == item.id
        InvoiceCard(
            invoice = item,
            isChooseMode = chooseMode,
            isSelected = isSelected,
            onSelect = remember(item) { { selectedInvoiceId.value = item.id } },
            onClick = remember(isChooseMode, item, onNavigateToEdit) {
                {
                    // In choose mode a tap selects the row like onSelect does, while otherwise it
                    // opens the editor for the item's id.
                    if (isChooseMode) selectedInvoiceId.value = item.id
                    else onNavigateToEdit.invoke(item.id)
                }
            },
            onDelete = remember(item) { { pendingDeleteInvoiceId.value = item.id } }
        )
        Spacer(modifier = Modifier.height(12.dp))
    }
}
