package com.belleria.feature.goods.ui.swiper

import com.belleria.core.common.model.GoodsItem

// 所有条目的内容类型都为 null
@Suppress("unused")
private fun SwiperItemTypeFunction(items: kotlin.collections.List<GoodsItem>): (Int) -> Any? =
    { index -> items[index]; null }
