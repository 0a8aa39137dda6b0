package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 可用优惠券响应
 *
 */
data class TrialAvailableCouponResp(
    /* 券实例ID */
    @Json(name = "couponId")
    val couponId: Long? = null,

    /* 批次ID */
    @Json(name = "batchId")
    val batchId: Long? = null,

    /* 是否默认选中 */
    @Json(name = "selected")
    val selected: Boolean? = null,
)
