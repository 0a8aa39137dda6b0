package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * EvaluateResponse 中枢决策结果
 *
 * @param decision 决策结果
 * @param cooldownMs 冷却时间（毫秒）
 * @param delivery 投递载荷
 * @param deliveryPolicy 投递策略
 * @param policyVersion 策略版本号
 * @param reason 判定原因
 * @param requiredContext 必要上下文
 * @param scenarioId 场景 ID
 * @param snapshotDesiredScopes 建议读取的快照范围
 * @param snapshotRequest 快照采集请求
 * @param snapshotRequiredContext 快照必要上下文
 * @param suppressedReason 被抑制的原因
 * @param taskType 任务类型
 * @param traceId 追踪 ID
 * @param valueReasons 价值判定原因列表
 * @param valueScore 价值分数
 */


data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventEvaluateResponse(
    @Json(name = "decision") val decision: String,
    @Json(name = "cooldownMs") val cooldownMs: kotlin.Long? = null,
    @Json(name = "delivery") val delivery: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventEvaluateResponseDelivery? = null,
    @Json(name = "deliveryPolicy") val deliveryPolicy: String? = null,
    @Json(name = "policyVersion") val policyVersion: String? = null,
    @Json(name = "reason") val reason: String? = null,
    @Json(name = "requiredContext") val requiredContext: kotlin.collections.List<String>? = null,
    @Json(name = "scenarioId") val scenarioId: String? = null,
    @Json(name = "snapshotDesiredScopes") val snapshotDesiredScopes: kotlin.collections.List<String>? = null,
    @Json(name = "snapshotRequest") val snapshotRequest: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventEvaluateResponseSnapshotRequest? = null,
    @Json(name = "snapshotRequiredContext") val snapshotRequiredContext: kotlin.collections.List<String>? = null,
    @Json(name = "suppressedReason") val suppressedReason: String? = null,
    @Json(name = "taskType") val taskType: String? = null,
    @Json(name = "traceId") val traceId: String? = null,
    @Json(name = "valueReasons") val valueReasons: kotlin.collections.List<String>? = null,
    @Json(name = "valueScore") val valueScore: kotlin.Int? = null
)
