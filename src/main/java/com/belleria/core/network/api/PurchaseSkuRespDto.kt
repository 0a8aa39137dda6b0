/*
 * Moshi-decoded SKU from a purchase response, linking its attribute pairs and parent commodity.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Absent keys stay null, and the Any? fields and unitPrice map need runtime type checks before
 * use.
 */
data class PurchaseSkuRespDto(
    @Json(name = "id") val id: Any? = null,
    @Json(name = "activitySkuPrice") val activitySkuPrice: Any? = null,
    @Json(name = "originalPrice") val originalPrice: Any? = null,
    @Json(name = "unitPrice") val unitPrice: Map<String, Any?>? = null,
    @Json(name = "commoditySkuAttributeList") val commoditySkuAttributeList: List<PurchaseSkuAttributePairDto>? = null,
    @Json(name = "commodity") val commodity: PurchaseCommodityDto? = null
)
