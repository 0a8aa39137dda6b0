package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * 位于 Moshi 生成契约内的模型。
 *
 * @property allowedDomains 表达一次模型协议交换中的可选字段。
 * @property allowedSkillIDs 表达一次模型协议交换中的可选字段。
 * @property allowedTools 表达一次模型协议交换中的可选字段。
 * @property allowExternalWrite 表达一次模型协议交换中的必填字段。
 * @property autoApprovePlan 表达一次模型协议交换中的必填字段。
 * @property maxReplans 表达一次模型协议交换中的必填字段。
 * @property maxRunSeconds 表达一次模型协议交换中的必填字段。
 * @property maxSteps 表达一次模型协议交换中的必填字段。
 * @property maxToolCalls 表达一次模型协议交换中的必填字段。
 * @property policyID 表达一次模型协议交换中的必填字段。
 * @property riskLevel 表达一次模型协议交换中的必填字段。
 * @property taskID 表达一次模型协议交换中的必填字段。
 * @property userID 表达一次模型协议交换中的必填字段。
 * @property createdAt 表达一次模型协议交换中的可选字段。
 * @property updatedAt 表达一次模型协议交换中的可选字段。
 */
data class TaskPolicyResponse(
    @Json(name = "allowExternalWrite") val allowExternalWrite: Boolean,
    @Json(name = "autoApprovePlan") val autoApprovePlan: Boolean,
    @Json(name = "maxReplans") val maxReplans: Int,
    @Json(name = "maxRunSeconds") val maxRunSeconds: Int,
    @Json(name = "maxSteps") val maxSteps: Int,
    @Json(name = "maxToolCalls") val maxToolCalls: Int,
    @Json(name = "policyID") val policyID: String,
    @Json(name = "riskLevel") val riskLevel: String,
    @Json(name = "taskID") val taskID: String,
    @Json(name = "userID") val userID: String,
    @Json(name = "allowedDomains") val allowedDomains: List<String>? = null,
    @Json(name = "allowedSkillIDs") val allowedSkillIDs: List<Long>? = null,
    @Json(name = "allowedTools") val allowedTools: List<String>? = null,
    @Json(name = "createdAt") val createdAt: java.time.OffsetDateTime? = null,
    @Json(name = "updatedAt") val updatedAt: java.time.OffsetDateTime? = null,
)
