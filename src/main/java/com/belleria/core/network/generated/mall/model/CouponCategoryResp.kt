package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 优惠券的品类详情
 */

data class CouponCategoryResp(

    @Json(name = "id")
    val id: kotlin.Long? = null,

    @Json(name = "parentId")
    val parentId: kotlin.Long? = null,

    @Json(name = "level")
    val level: kotlin.Int? = null,

    @Json(name = "fullName")
    val fullName: kotlin.String? = null,

    @Json(name = "type")
    val type: kotlin.Int? = null,

    @Json(name = "imageUrl")
    val imageUrl: kotlin.String? = null,

    @Json(name = "platformCommissionRate")
    val platformCommissionRate: java.math.BigDecimal? = null,

    @Json(name = "distributorCommissionRate")
    val distributorCommissionRate: java.math.BigDecimal? = null,

    @Json(name = "returnServiceCycle")
    val returnServiceCycle: kotlin.Int? = null,

    @Json(name = "sendCycle")
    val sendCycle: kotlin.String? = null
)
