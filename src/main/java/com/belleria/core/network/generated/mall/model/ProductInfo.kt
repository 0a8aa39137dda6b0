package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 商品信息响应结构
 */
data class ProductInfo(
    /* 商品 ID */
    @Json(name = "productId")
    val productId: String? = null,
    /* 商品名称 */
    @Json(name = "productName")
    val productName: String? = null,
    /* 商品规格 */
    @Json(name = "spec")
    val spec: String? = null,
    /* 商品 Logo */
    @Json(name = "productLogo")
    val productLogo: String? = null,
    /* 采购数量 */
    @Json(name = "purchaseCount")
    val purchaseCount: java.math.BigDecimal? = null,
    /* 退货数量 */
    @Json(name = "returnCount")
    val returnCount: java.math.BigDecimal? = null,
    /* 支付金额 */
    @Json(name = "paidAmount")
    val paidAmount: java.math.BigDecimal? = null,
    /* 退款金额 */
    @Json(name = "refundAmount")
    val refundAmount: java.math.BigDecimal? = null,
    /* 实际到账金额 */
    @Json(name = "receiveRefundAmount")
    val receiveRefundAmount: java.math.BigDecimal? = null
)
