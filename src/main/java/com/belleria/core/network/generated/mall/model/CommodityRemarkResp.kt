/*
 * Moshi response model for one commodity remark, including its id and updateTime.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * Every field defaults to null, so missing keys parse without error.
 */
data class CommodityRemarkResp(
    @Json(name = "id")
    val id: Long? = null,
    @Json(name = "type")
    val type: Int? = null,
    @Json(name = "content")
    val content: String? = null,
    @Json(name = "url")
    val url: String? = null,
    @Json(name = "linkType")
    val linkType: Int? = null,
    @Json(name = "link")
    val link: String? = null,
    @Json(name = "updateTime")
    val updateTime: Long? = null,
)
