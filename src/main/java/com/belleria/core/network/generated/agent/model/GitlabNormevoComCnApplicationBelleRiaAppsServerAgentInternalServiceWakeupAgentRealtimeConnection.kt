package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * 服务端封装的“Agent 实时连接建连信息”。
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceWakeupAgentRealtimeConnection(
    @Json(name = "agentRealtimeSessionID") val agentRealtimeSessionID: String,
    @Json(name = "bearerToken") val bearerToken: String,
    @Json(name = "endpoint") val endpoint: String,
    @Json(name = "expiresAt") val expiresAt: String
)
