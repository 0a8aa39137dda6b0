/*
 * Moshi-mapped record of one history entry, with every field nullable and defaulting to null, so
 * absent JSON keys deserialize without error.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class MallTradeHistoryDto(
    @Json(name = "id") val id: Any? = null,
    @Json(name = "commenterName") val commenterName: String? = null,
    @Json(name = "commenterAvatar") val commenterAvatar: String? = null,
    @Json(name = "memberName") val memberName: String? = null,
    @Json(name = "userName") val userName: String? = null,
    @Json(name = "logo") val logo: String? = null,
    @Json(name = "avatar") val avatar: String? = null,
    @Json(name = "star") val star: Int? = null,
    @Json(name = "comment") val comment: String? = null,
    @Json(name = "createTime") val createTime: String? = null,
    @Json(name = "images") val images: List<String>? = null,
    @Json(name = "pics") val pics: List<String>? = null,
)
