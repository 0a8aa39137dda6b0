package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 商品参与的营销活动
 */
data class ActivityInfo(
    @Json(name = "id")
    val id: Long? = null,
    @Json(name = "type")
    val type: String? = null,
    @Json(name = "isOneCentPurchase")
    val isOneCentPurchase: Boolean? = null
)
