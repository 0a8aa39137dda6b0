/*
 * Moshi maps a response envelope; each field defaults to null when its JSON key is absent.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class CommonResp(
    @Json(name = "code") val code: Int? = null,
    @Json(name = "message") val message: String? = null,
    @Json(name = "data") val data: Any? = null,
    @Json(name = "timestamp") val timestamp: Long? = null
)
