/*
 * Holds one returned-goods line as read from JSON through Moshi, with each property bound to the
 * key named in its @Json annotation. Every property is nullable and defaults to null, so a key
 * missing from the payload leaves that property null.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal

/**
 * Counts and amounts use BigDecimal, so values such as returnCount or refundAmount keep their
 * decimal digits exactly rather than passing through binary floating point. Callers must
 * null-check each one before doing arithmetic.
 */
data class ReturnGoodsDetailMobileQueryResp(
    @Json(name = "id") val id: Long? = null,
    @Json(name = "orderId") val orderId: Long? = null,
    @Json(name = "orderNo") val orderNo: String? = null,
    @Json(name = "productId") val productId: String? = null,
    @Json(name = "productName") val productName: String? = null,
    @Json(name = "skuId") val skuId: Long? = null,
    @Json(name = "skuPic") val skuPic: String? = null,
    @Json(name = "spec") val spec: String? = null,
    @Json(name = "orderRecordId") val orderRecordId: Long? = null,
    @Json(name = "purchaseCount") val purchaseCount: BigDecimal? = null,
    @Json(name = "purchasePrice") val purchasePrice: BigDecimal? = null,
    @Json(name = "purchaseAmount") val purchaseAmount: BigDecimal? = null,
    @Json(name = "payAmount") val payAmount: BigDecimal? = null,
    @Json(name = "returnCount") val returnCount: BigDecimal? = null,
    @Json(name = "receiveCount") val receiveCount: BigDecimal? = null,
    @Json(name = "refundAmount") val refundAmount: BigDecimal? = null,
    @Json(name = "returnReason") val returnReason: String? = null,
    @Json(name = "isNeedReturn") val isNeedReturn: Int? = null,
    @Json(name = "needReturnName") val needReturnName: String? = null
)
