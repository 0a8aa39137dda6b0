/*
 * Holds one entry of a paged return-goods listing as Moshi reads it from JSON, with each property
 * bound through @Json to the key of the same name. Every property is nullable and defaults to
 * null, so an instance can be built from any subset of keys. Status and reason fields stay raw Int
 * codes. Amounts use BigDecimal, and products nests a list of ProductInfo.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * As a data class, its equality covers all 21 properties. BigDecimal equality also counts scale,
 * so refundAmount values 1.0 and 1.00 make two otherwise equal entries unequal.
 */
data class ReturnGoodsPageResp(
    @Json(name = "id") 
    val id: kotlin.Long? = null,
    @Json(name = "afterSaleType") 
    val afterSaleType: kotlin.Int? = null,
    @Json(name = "applyNo") 
    val applyNo: kotlin.String? = null,
    @Json(name = "outerStatus") 
    val outerStatus: kotlin.Int? = null,
    @Json(name = "outerStatusName") 
    val outerStatusName: kotlin.String? = null,
    @Json(name = "orderId") 
    val orderId: kotlin.Long? = null,
    @Json(name = "orderNo") 
    val orderNo: kotlin.String? = null,
    @Json(name = "applyTime") 
    val applyTime: kotlin.Long? = null,
    @Json(name = "returnReasonType") 
    val returnReasonType: kotlin.Int? = null,
    @Json(name = "reason") 
    val reason: kotlin.String? = null,
    @Json(name = "memberId") 
    val memberId: kotlin.Long? = null,
    @Json(name = "consumerName") 
    val consumerName: kotlin.String? = null,
    @Json(name = "shopId") 
    val shopId: kotlin.Long? = null,
    @Json(name = "shopLogo") 
    val shopLogo: kotlin.String? = null,
    @Json(name = "shopName") 
    val shopName: kotlin.String? = null,
    @Json(name = "paidAmount") 
    val paidAmount: java.math.BigDecimal? = null,
    @Json(name = "refundAmount") 
    val refundAmount: java.math.BigDecimal? = null,
    @Json(name = "orderOuterStatus") 
    val orderOuterStatus: kotlin.Int? = null,
    @Json(name = "products") 
    val products: kotlin.collections.List<com.belleria.core.network.generated.mall.model.ProductInfo>? = null,
    @Json(name = "orderLogisticsStatus") 
    val orderLogisticsStatus: kotlin.Int? = null,
    @Json(name = "returnGoodsLogisticsStatus") 
    val returnGoodsLogisticsStatus: kotlin.Int? = null

)
