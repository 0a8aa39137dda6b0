package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 通用的分页数据返回格式
 *
 * @param totalCount 总数
 * @param data 数据
 */
data class PageDataRespDishDatabaseResp(
    // 总数
    @Json(name = "totalCount") val totalCount: Long? = null,
    // 数据
    @Json(name = "data") val data: List<DishDatabaseResp>? = null,
    @Json(name = "searchAfter") val searchAfter: String? = null
)
