/*
 * Renders one recent item by its list index inside a lazy list, followed by a 12 dp gap so that
 * consecutive rows stay spaced apart.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class RecentItemRow(
    private val items: List<StoreVerifyRecentItem>
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        RecentItemView(item = items[index])
        Spacer(modifier = Modifier.height(12.dp))
    }
}
