/*
 * Builds the content lambda a lazy staggered grid calls per index, drawing each goods item as a
 * ShoppingGoodsCard.
 */
package com.belleria.feature.goods.ui.swiper

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import com.belleria.core.common.model.GoodsItem

@Suppress("unused")
private fun SwiperItemContentFunction(
    items: kotlin.collections.List<GoodsItem>,
    onNavigateToGoodsDetail: (GoodsItem) -> Unit
): @Composable LazyStaggeredGridItemScope.(index: Int) -> Unit {
    // The index goes straight into items, so it must lie in 0 until items.size or the lookup
    // throws.
    return itemContent@{ index ->
        val item = items[index]
        ShoppingGoodsCard(
            item,
            onNavigateToGoodsDetail
        )
    }
}
