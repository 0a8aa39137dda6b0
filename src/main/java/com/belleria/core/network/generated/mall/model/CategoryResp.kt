package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 类目
 */
data class CategoryResp(
    @Json(name = "id")
    val id: Long? = null,
    @Json(name = "name")
    val name: String? = null
)
