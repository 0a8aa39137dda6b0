package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 属性值
 */
data class AttributeValueBaseResp(
    @Json(name = "id")
    val id: Long? = null,
    @Json(name = "value")
    val value: String? = null
)
