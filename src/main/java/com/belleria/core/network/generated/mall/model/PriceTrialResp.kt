package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal

/** 价格试算响应结果 */
data class PriceTrialResp(
    /** 原始金额 */
    @Json(name = "originalAmount") val originalAmount: BigDecimal? = null,
    /** 活动抵扣金额 */
    @Json(name = "activityDeductionAmount") val activityDeductionAmount: BigDecimal? = null,
    /** 优惠券抵扣 */
    @Json(name = "couponDeductionAmount") val couponDeductionAmount: BigDecimal? = null,
    /** 平台币抵扣 */
    @Json(name = "pointDeductionAmount") val pointDeductionAmount: BigDecimal? = null,
    /** 可用平台币数量 */
    @Json(name = "availablePoints") val availablePoints: Int? = null,
    /** 可用平台币数量折算的金额 */
    @Json(name = "availablePointAmount") val availablePointAmount: BigDecimal? = null,
    /** 使用的平台币数量 */
    @Json(name = "usedPoints") val usedPoints: Int? = null,
    /** 总抵扣金额 */
    @Json(name = "totalDeductionAmount") val totalDeductionAmount: BigDecimal? = null,
    /** 最终支付金额 */
    @Json(name = "finalAmount") val finalAmount: BigDecimal? = null,
    /** 活动优惠抵扣明细 */
    @Json(name = "activityDeductionDetails") val activityDeductionDetails: List<ActivityDeductionDetail>? = null,
    /** 优惠券抵扣明细 */
    @Json(name = "couponDeductionDetails") val couponDeductionDetails: List<CouponDeductionDetail>? = null,
    /** 平台币抵扣明细 */
    @Json(name = "pointDeductionDetails") val pointDeductionDetails: List<PointSkuDetail>? = null,
    /** 被抵扣商品详情列表 */
    @Json(name = "deductionProductDetails") val deductionProductDetails: List<DeductionProductDetail>? = null,
    /** 可用的优惠券列表 */
    @Json(name = "availableCoupons") val availableCoupons: List<TrialAvailableCouponResp>? = null,
)
