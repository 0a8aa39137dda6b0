package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * The mall's response envelope; data holds the payload when code is the success code.
 */
data class WrapperRespMobileProcessDetailResp(
    @Json(name = "code") val code: Int? = null,
    @Json(name = "message") val message: String? = null,
    @Json(name = "data") val data: MobileProcessDetailResp? = null,
    @Json(name = "timestamp") val timestamp: Long? = null
)
