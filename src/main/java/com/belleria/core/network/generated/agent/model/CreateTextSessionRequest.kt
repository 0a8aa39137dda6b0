package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * 创建文本会话请求
 */
data class CreateTextSessionRequest(

    @Json(name = "memberID")
    val memberID: String
)
