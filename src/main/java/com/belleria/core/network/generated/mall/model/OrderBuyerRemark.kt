package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 买家备注
 *
 */
data class OrderBuyerRemark(
    @Json(name = "buyerRemark")
    val buyerRemark: String? = null,

    @Json(name = "vendorMemberId")
    val vendorMemberId: Long? = null
)
