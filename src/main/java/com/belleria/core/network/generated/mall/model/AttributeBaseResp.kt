package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 属性
 */
data class AttributeBaseResp(
    @Json(name = "id")
    val id: Long? = null,
    @Json(name = "name")
    val name: String? = null
)
