package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * 决策审计记录里的客户端作用面和前台上下文。
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventDecisionAuditRecordClientMeta(
    /* 客户端版本。 */
    @Json(name = "appVersion")
    val appVersion: String? = null,
    @Json(name = "attributes")
    val attributes: Map<String, String>? = null,
    /* 客户端采集时间戳。 */
    @Json(name = "capturedAt")
    val capturedAt: Long? = null,
    /* App 安装或运行实例稳定标识。 */
    @Json(name = "clientInstanceId")
    val clientInstanceId: String? = null,
    /* 前台会话代际号。 */
    @Json(name = "foregroundSessionGeneration")
    val foregroundSessionGeneration: Long? = null,
    /* 前台会话 ID。 */
    @Json(name = "foregroundSessionId")
    val foregroundSessionId: String? = null,
    /* 客户端平台标识。 */
    @Json(name = "platform")
    val platform: String? = null,
    /* 客户端生成的事件稳定触发键。 */
    @Json(name = "triggerKey")
    val triggerKey: String? = null,
    /* 触发来源。 */
    @Json(name = "triggerSource")
    val triggerSource: String? = null,
)
