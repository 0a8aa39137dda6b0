package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * PostFinishRequest 结束引导问答的请求
 */
data class PostFinishRequest(
    /** 会话 ID */
    @Json(name = "sessionId") val sessionId: String,
)
