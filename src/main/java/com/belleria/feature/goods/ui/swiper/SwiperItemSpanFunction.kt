/*
 * Turns an (index, item) span function into the index-only form a staggered grid takes, fetching
 * the item from items on each call.
 */
package com.belleria.feature.goods.ui.swiper

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import com.belleria.core.common.model.GoodsItem

@Suppress("unused")
private fun SwiperItemSpanFunction(
    span: (index: Int, item: GoodsItem) -> StaggeredGridItemSpan,
    items: kotlin.collections.List<GoodsItem>
): (Int) -> StaggeredGridItemSpan = { index -> span(index, items[index]) }
