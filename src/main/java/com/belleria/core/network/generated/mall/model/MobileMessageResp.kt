/*
 * Holds one message decoded by Moshi, with each property bound to the JSON key in its annotation.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * Every property defaults to null, so missing keys decode as null.
 */
data class MobileMessageResp(
    @Json(name = "id") val id: Long? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "content") val content: String? = null,
    @Json(name = "url") val url: String? = null,
    @Json(name = "isRead") val isRead: Boolean? = null,
    @Json(name = "sendTime") val sendTime: Long? = null,
    @Json(name = "code") val code: String? = null,
    @Json(name = "number") val number: String? = null
)
