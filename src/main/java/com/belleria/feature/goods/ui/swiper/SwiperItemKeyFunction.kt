/*
 * Turns an (index, item) key function into an index-only one by looking each index up in items.
 */
package com.belleria.feature.goods.ui.swiper

import com.belleria.core.common.model.GoodsItem

@Suppress("unused")
private fun SwiperItemKeyFunction(
    key: (index: Int, item: GoodsItem) -> Any,
    items: kotlin.collections.List<GoodsItem>
): (Int) -> Any = { index -> key(index, items[index]) }
