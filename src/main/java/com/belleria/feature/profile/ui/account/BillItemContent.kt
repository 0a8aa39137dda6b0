/*
 * Renders one bill card per lazy-list index, titled by billName or an inferred title, with a
 * remembered click handler.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.belleria.core.network.api.BillRecordDto

class BillItemContent(
    private val items: List<BillRecordDto>,
    private val onNavigateToDetails: (String, String, String?, String?) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or this throws.
        val item = items[index]
        val billName = item.billName?.takeIf { it.isNotBlank() } ?: inferBillTitle(item)
        // The click object is keyed on item, callback and title, so it is rebuilt only when one of
        // them changes.
        val onClick = remember(item, onNavigateToDetails, billName) {
            BillDetailsClick(
                item = item,
                onNavigateToDetails = onNavigateToDetails,
                resolvedTitle = billName,
            )
        }
        BillCard(item, onClick)
    }
}
