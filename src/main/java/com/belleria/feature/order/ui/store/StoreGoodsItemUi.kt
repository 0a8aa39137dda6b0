/*
 * Describes one store goods entry for display, tagged with its tab.
 */
package com.belleria.feature.order.ui.store

/**
 * id and commodityId are separate values; skuId may be null and imageUrl defaults to empty.
 */
data class StoreGoodsItemUi(
    val id: String,
    val commodityId: String,
    val skuId: String? = null,
    val title: String,
    val priceText: String,
    val timeText: String,
    val imageUrl: String = "",
    val tab: StoreGoodsTab,
    val statusTags: List<StoreGoodsStatusTagUi>,
    /** 店铺商品的本地生活类型标识，默认 0 */
    val localLifeType: Int = 0,
)
