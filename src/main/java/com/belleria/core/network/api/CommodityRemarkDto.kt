/*
 * Holds one remark entry parsed from JSON with Moshi; every field is nullable and defaults to
 * null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class CommodityRemarkDto(
    @Json(name = "id") val id: Any? = null,
    @Json(name = "type") val type: Any? = null,
    @Json(name = "content") val content: String? = null,
    @Json(name = "img") val img: String? = null,
    @Json(name = "url") val url: String? = null,
    @Json(name = "linkType") val linkType: Any? = null,
    @Json(name = "link") val link: String? = null,
)
