/*
 * Moshi-mapped request body describing one commodity remark, with JSON keys matching the property
 * names.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * Only type must be set; null optional fields are left out of the JSON by default.
 */
data class CommodityRemarkReq(
    @Json(name = "type")
    val type: Int,
    @Json(name = "content")
    val content: String? = null,
    @Json(name = "url")
    val url: String? = null,
    @Json(name = "linkType")
    val linkType: Int? = null,
    @Json(name = "link")
    val link: String? = null,
)
