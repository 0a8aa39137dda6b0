package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * PostTurnRequest Agent 对话调用请求
 */
data class PostTurnRequest(
    /** 会话 ID */
    @Json(name = "sessionId") val sessionId: String,
    /** 本轮用户消息 */
    @Json(name = "userMessage") val userMessage: String,
)
