/*
 * Moshi maps the short form of a coupon batch from JSON into this class, with every field nullable
 * and defaulting to null so absent keys decode to null. The nested EffectiveType enum carries the
 * validity-mode string, held both in its @Json name and in value.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.OffsetDateTime

/**
 * 优惠券批次的简要信息
 */

data class CouponBatchSimpleVO(

    @Json(name = "id")
    val id: kotlin.Long? = null,

    @Json(name = "dispatchId")
    val dispatchId: kotlin.Long? = null,

    @Json(name = "name")
    val name: kotlin.String? = null,

    @Json(name = "serialNo")
    val serialNo: kotlin.String? = null,

    @Json(name = "type")
    val type: kotlin.Int? = null,

    @Json(name = "denomination")
    val denomination: java.math.BigDecimal? = null,

    @Json(name = "status")
    val status: kotlin.Int? = null,

    @Json(name = "effectiveType")
    val effectiveType: EffectiveType? = null,

    @Json(name = "effectiveStartAt")
    val effectiveStartAt: OffsetDateTime? = null,

    @Json(name = "effectiveEndAt")
    val effectiveEndAt: OffsetDateTime? = null,

    @Json(name = "effectiveDays")
    val effectiveDays: kotlin.Int? = null
) {

    @JsonClass(generateAdapter = false)
    enum class EffectiveType(val value: kotlin.String) {
        @Json(name = "FIXED_PERIOD")
        FIXED_PERIOD("FIXED_PERIOD"),
        
        /**
         * A wire string matching neither name makes Moshi's enum adapter throw instead of yielding
         * null.
         */
        @Json(name = "RELATIVE_DAYS")
        RELATIVE_DAYS("RELATIVE_DAYS");
    }
}
