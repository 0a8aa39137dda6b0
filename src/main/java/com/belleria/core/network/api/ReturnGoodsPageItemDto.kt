/*
 * Holds one after-sale return entry as Moshi decodes it from JSON, where each @Json name matches
 * the property name. Every property is nullable with a null default, so an absent key leaves that
 * value null instead of failing the parse. The ids, amounts and applyTime are typed Any?, so
 * callers must check what runtime type the adapter produced before using them as numbers or text.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * As a data class, its equals and hashCode compare all twenty-one properties, including the nested
 * products list.
 */
data class ReturnGoodsPageItemDto(
    @Json(name = "id") val id: Any? = null,
    @Json(name = "afterSaleType") val afterSaleType: Int? = null,
    @Json(name = "applyNo") val applyNo: String? = null,
    @Json(name = "outerStatus") val outerStatus: Int? = null,
    @Json(name = "outerStatusName") val outerStatusName: String? = null,
    @Json(name = "orderId") val orderId: Any? = null,
    @Json(name = "orderNo") val orderNo: String? = null,
    @Json(name = "applyTime") val applyTime: Any? = null,
    @Json(name = "returnReasonType") val returnReasonType: Int? = null,
    @Json(name = "reason") val reason: String? = null,
    @Json(name = "memberId") val memberId: Any? = null,
    @Json(name = "consumerName") val consumerName: String? = null,
    @Json(name = "shopId") val shopId: Any? = null,
    @Json(name = "shopLogo") val shopLogo: String? = null,
    @Json(name = "shopName") val shopName: String? = null,
    @Json(name = "paidAmount") val paidAmount: Any? = null,
    @Json(name = "refundAmount") val refundAmount: Any? = null,
    @Json(name = "orderOuterStatus") val orderOuterStatus: Int? = null,
    @Json(name = "products") val products: List<ReturnGoodsProductDto>? = null,
    @Json(name = "orderLogisticsStatus") val orderLogisticsStatus: Int? = null,
    @Json(name = "returnGoodsLogisticsStatus") val returnGoodsLogisticsStatus: Int? = null
)
