/*
 * Moshi model for one commodity tag: text fields plus integer tagStyle, tagColor and
 * recommendWeight.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * All fields default to null when their key is absent.
 */
data class CommodityTagResp(
    @Json(name = "tagCategory")
    val tagCategory: String? = null,
    @Json(name = "tagName")
    val tagName: String? = null,
    @Json(name = "tagDescription")
    val tagDescription: String? = null,
    @Json(name = "tagStyle")
    val tagStyle: Int? = null,
    @Json(name = "tagColor")
    val tagColor: Int? = null,
    @Json(name = "recommendWeight")
    val recommendWeight: Int? = null,
)
