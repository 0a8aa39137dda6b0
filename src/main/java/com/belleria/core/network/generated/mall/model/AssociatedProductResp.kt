package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 关联商品
 */
data class AssociatedProductResp(
    @Json(name = "commodityId")
    val commodityId: Long? = null,
    @Json(name = "name")
    val name: String? = null
)
