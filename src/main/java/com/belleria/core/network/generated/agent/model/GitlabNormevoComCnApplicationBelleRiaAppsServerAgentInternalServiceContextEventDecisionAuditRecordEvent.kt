package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * 决策审计记录里的事件定位和触发类型。
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventDecisionAuditRecordEvent(
    /* Agent 事件目录类型。 */
    @Json(name = "eventType")
    val eventType: String,
    /* 客户端事件 ID。 */
    @Json(name = "eventId")
    val eventId: String? = null,
    /* 事件发生时间戳。 */
    @Json(name = "occurredAt")
    val occurredAt: Long? = null,
)
