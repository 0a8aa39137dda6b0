/*
 * Holds shipment details for a manual goods return, nesting optional ReturnManualGoodsProductReq
 * lines.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * returnId, deliveryTime and logisticsName have no defaults, so callers must supply them.
 */
data class ReturnManualGoodsReq(
    @Json(name = "returnId") val returnId: Long,
    @Json(name = "deliveryTime") val deliveryTime: Long,
    @Json(name = "logisticsName") val logisticsName: String,
    @Json(name = "deliveryAddress") val deliveryAddress: String? = null,
    @Json(name = "logisticsOrderNo") val logisticsOrderNo: String? = null,
    @Json(name = "productList") val productList: List<ReturnManualGoodsProductReq>? = null
)
