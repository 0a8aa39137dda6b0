/*
 * Produces per-index lazy-list content for bill orders, fetching items[index] and drawing
 * BillOrderCard; an out-of-range index throws.
 */
package com.belleria.feature.profile.ui.member

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.belleria.feature.profile.DistributionBillOrderItem

private fun memberBillOrderItemContent(
    items: List<DistributionBillOrderItem>
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    val item = items[index]
    BillOrderCard(item)
}
