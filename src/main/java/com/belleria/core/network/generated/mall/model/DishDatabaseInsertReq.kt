package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 菜品新增请求
 */
data class DishDatabaseInsertReq(
    @Json(name = "name")
    val name: String? = null
)
