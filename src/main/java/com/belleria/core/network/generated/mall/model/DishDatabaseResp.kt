package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 菜品
 */
data class DishDatabaseResp(
    @Json(name = "id")
    val id: Long? = null,
    @Json(name = "name")
    val name: String? = null
)
