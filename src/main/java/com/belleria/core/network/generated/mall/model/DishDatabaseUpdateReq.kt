package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 菜品更新请求
 */
data class DishDatabaseUpdateReq(
    @Json(name = "name")
    val name: String? = null
)
