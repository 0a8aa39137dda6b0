/*
 * Moshi request body with a required commodity id plus optional publishState, storeId,
 * commodityType and shopList.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * Null optional fields are omitted by default.
 */
data class CommodityShopReq(
    @Json(name = "id")
    val id: Long,
    @Json(name = "publishState")
    val publishState: Boolean? = null,
    @Json(name = "storeId")
    val storeId: Long? = null,
    @Json(name = "commodityType")
    val commodityType: Int? = null,
    @Json(name = "shopList")
    val shopList: List<ShopReq>? = null,
)
