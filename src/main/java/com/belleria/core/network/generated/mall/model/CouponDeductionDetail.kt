/*
 * Holds one coupon's deduction as Moshi reads it from JSON: its validity window, the amount
 * deducted, which side issued it, and a per-product breakdown kept in DeductionProductDetail
 * entries.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal
import java.time.OffsetDateTime

/**
 * Every property is nullable and defaults to null, so a key missing from the JSON leaves that
 * property null. The BigDecimal and OffsetDateTime fields need adapters registered with Moshi,
 * because Moshi has none built in for those types.
 */
data class CouponDeductionDetail(
    @Json(name = "couponId")
    val couponId: Long? = null,
    @Json(name = "name")
    val name: String? = null,
    /** 优惠券有效期起始 */
    @Json(name = "startAt")
    val startAt: OffsetDateTime? = null,
    /** 优惠券有效期结束 */
    @Json(name = "endAt")
    val endAt: OffsetDateTime? = null,
    /** 优惠券抵扣的金额 */
    @Json(name = "deductionAmount")
    val deductionAmount: BigDecimal? = null,
    /** 优惠券发起方类型 */
    @Json(name = "initiatorType")
    val initiatorType: InitiatorType? = null,
    @Json(name = "partnerHasCommissions")
    val partnerHasCommissions: Boolean? = null,
    @Json(name = "deductionProductDetails")
    val deductionProductDetails: List<DeductionProductDetail>? = null
) {
    /** 优惠券发起方类型 */
    @JsonClass(generateAdapter = false)
    enum class InitiatorType(val value: String) {
        /** 平台 */
        @Json(name = "PLATFORM")
        PLATFORM("PLATFORM"),
        /** 商户 */
        @Json(name = "MERCHANT")
        MERCHANT("MERCHANT"),
    }

}
