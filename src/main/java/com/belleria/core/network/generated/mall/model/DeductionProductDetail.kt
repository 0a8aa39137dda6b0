package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal

/**
 * DeductionProductDetail
 */
data class DeductionProductDetail(
    /**
     * 商品ID
     */
    @Json(name = "productId") val productId: Long? = null,
    /**
     * SKUID
     */
    @Json(name = "skuId") val skuId: Long? = null,
    /**
     * 数量
     */
    @Json(name = "quantity") val quantity: Int? = null,
    /**
     * 小计
     */
    @Json(name = "totalAmount") val totalAmount: BigDecimal? = null,
    /**
     * 分摊到本商品的抵扣金额
     */
    @Json(name = "sharedDeductionAmount") val sharedDeductionAmount: BigDecimal? = null,
    /**
     * 抵扣后小计（totalAmount - sharedDeductionAmount）
     */
    @Json(name = "finalAmount") val finalAmount: BigDecimal? = null,
    /**
     * 抵扣后单价（finalAmount / quantity）
     */
    @Json(name = "finalUnitPrice") val finalUnitPrice: BigDecimal? = null,
    /**
     * 商品单价_最终（抵扣优惠判断，可能包含赠品自动结算后的数量）
     */
    @Json(name = "unitPrice") val unitPrice: BigDecimal? = null
)
