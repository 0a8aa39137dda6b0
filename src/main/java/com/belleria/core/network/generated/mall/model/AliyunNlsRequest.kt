package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 音频转文字请求
 */
data class AliyunNlsRequest(
    @Json(name = "audioUrl")
    val audioUrl: String? = null,
    @Json(name = "format")
    val format: String? = null,
    @Json(name = "sampleRate")
    val sampleRate: Int? = null
)
