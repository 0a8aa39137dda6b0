/*
 * Describes a coupon as Moshi reads it from JSON: its id and batch, how it was built and claimed,
 * its type and amounts, its validity window, its stacking and exclusivity flags, and the product,
 * SKU and coupon ids it relates to. Three nested enums map the fixed wire strings for joinType,
 * type and claimMethod. Each enum constant's value repeats its @Json name, so the same string can
 * be used outside Moshi.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal
import java.time.OffsetDateTime

/**
 * All properties are nullable with null defaults, so a partial payload still builds an instance,
 * and every field must be null-checked before use. The class checks no relation between minAmount,
 * denomination and denominationAmount, or between validStartAt and validEndAt, so it will hold an
 * end time earlier than the start time. The BigDecimal and OffsetDateTime fields need adapters
 * registered with Moshi.
 */
data class CouponInfo(
    /** 优惠券id */
    @Json(name = "id")
    val id: Long? = null,
    /** 批次id */
    @Json(name = "batchId")
    val batchId: Long? = null,
    @Json(name = "joinType")
    val joinType: JoinType? = null,
    @Json(name = "type")
    val type: Type? = null,
    /** 最低使用金额 */
    @Json(name = "minAmount")
    val minAmount: BigDecimal? = null,
    /** 面额 */
    @Json(name = "denomination")
    val denomination: BigDecimal? = null,
    /** 优惠券生效时间 */
    @Json(name = "validStartAt")
    val validStartAt: OffsetDateTime? = null,
    /** 优惠券失效时间 */
    @Json(name = "validEndAt")
    val validEndAt: OffsetDateTime? = null,
    /** 领取方式 */
    @Json(name = "claimMethod")
    val claimMethod: ClaimMethod? = null,
    /** 是否活动专享 */
    @Json(name = "whetherActivityExclusive")
    val whetherActivityExclusive: Boolean? = null,
    /** 是否能叠加优惠券 */
    @Json(name = "whetherCanAdd")
    val whetherCanAdd: Boolean? = null,
    /** 优惠券抵扣金额 */
    @Json(name = "denominationAmount")
    val denominationAmount: BigDecimal? = null,
    /** 商品skuid */
    @Json(name = "skuId")
    val skuId: Long? = null,
    /** 关联商品id */
    @Json(name = "productId")
    val productId: Long? = null,
    /** 优惠券id列表 */
    @Json(name = "couponIds")
    val couponIds: List<Long>? = null
) {
    /** 加入类型 */
    @JsonClass(generateAdapter = false)
    enum class JoinType(val value: String) {
        /** 平台构建 */
        @Json(name = "PLATFORM_BUILT")
        PLATFORM_BUILT("PLATFORM_BUILT"),
        /** 商户构建 */
        @Json(name = "MERCHANT_BUILT")
        MERCHANT_BUILT("MERCHANT_BUILT"),
        /** 平台发起商户报名 */
        @Json(name = "PLATFORM_INITIATED_MERCHANT_SIGNUP")
        PLATFORM_INITIATED_MERCHANT_SIGNUP("PLATFORM_INITIATED_MERCHANT_SIGNUP"),
    }

    /** 优惠券类型 */
    @JsonClass(generateAdapter = false)
    enum class Type(val value: String) {
        /** 满减 */
        @Json(name = "FULL_REDUCTION")
        FULL_REDUCTION("FULL_REDUCTION"),
        /** 立减 */
        @Json(name = "DIRECT_REDUCTION")
        DIRECT_REDUCTION("DIRECT_REDUCTION"),
        /** 折扣 */
        @Json(name = "DISCOUNT")
        DISCOUNT("DISCOUNT"),
    }

    /** 领取方式 */
    @JsonClass(generateAdapter = false)
    enum class ClaimMethod(val value: String) {
        /** 用户领取 */
        @Json(name = "USER_CLAIM")
        USER_CLAIM("USER_CLAIM"),
        /** 系统发放 */
        @Json(name = "SYSTEM_ISSUE")
        SYSTEM_ISSUE("SYSTEM_ISSUE"),
    }

}
