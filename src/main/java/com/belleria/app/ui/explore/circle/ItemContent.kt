/*
 * Renders one grid cell by casting the item at the given index to ExploreCircleListItem and
 * showing its banner card, whose click passes the item's groupId and groupName to onCircleClick.
 */
package com.belleria.app.ui.explore.circle

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class ItemContent(
    private val items: List<Any?>,
    private val onCircleClick: (String, String) -> Unit
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = this.items[index] as ExploreCircleListItem
        // Remembered per callback and item, so recomposition keeps the same click object until
        // either one changes.
        val onClick = remember(this.onCircleClick, item) { MyInstance(this.onCircleClick, item) }
        ExploreCircleBannerCard(item, onClick)
    }

    internal class MyInstance(
        private val onCircleClick: (String, String) -> Unit,
        private val item: ExploreCircleListItem
    ) : Function0<Unit> {
        override fun invoke() {
            this.onCircleClick(this.item.groupId, this.item.groupName)
        }
    }
}
