package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 商品关联的首条内容
 */
data class CommodityContentResp(
    @Json(name = "id")
    val id: String? = null,
    @Json(name = "coverImage")
    val coverImage: String? = null,
    @Json(name = "title")
    val title: String? = null,
    @Json(name = "avatar")
    val avatar: String? = null,
    @Json(name = "authorName")
    val authorName: String? = null,
    @Json(name = "likedCount")
    val likedCount: Int? = null
)
