package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * @param activationFailure activation.failure Kotlin 收窄标量（无 null/默认值）
 * @param activationSuccess activation.success Kotlin 收窄标量（无 null/默认值）
 * @param activationTotal activation.total Kotlin 收窄标量（无 null/默认值）
 * @param closeFailure close.failure Kotlin 收窄标量（无 null/默认值）
 * @param closeSuccess close.success Kotlin 收窄标量（无 null/默认值）
 * @param closeTotal close.total Kotlin 收窄标量（无 null/默认值）
 * @param probeFailure probe.failure Kotlin 收窄标量（无 null/默认值）
 * @param probeSuccess probe.success Kotlin 收窄标量（无 null/默认值）
 * @param probeTotal probe.total Kotlin 收窄标量（无 null/默认值）
 * @param taskExecuteFailure taskExecute.failure Kotlin 收窄标量（无 null/默认值）
 * @param taskExecuteSuccess taskExecute.success Kotlin 收窄标量（无 null/默认值）
 * @param taskExecuteTotal taskExecute.total Kotlin 收窄标量（无 null/默认值）
 * @param ttlFailure ttl.failure Kotlin 收窄标量（无 null/默认值）
 * @param ttlSuccess ttl.success Kotlin 收窄标量（无 null/默认值）
 * @param ttlTotal ttl.total Kotlin 收窄标量（无 null/默认值）
 * @param lastError 最近错误摘要；非错误次或未知为 `null`   = null
 * @param lastEventAt 最近事件时间 ISO；无样本为 `null`   = null
 * @param lastProbeAt 最近 probe 时间 ISO   = null
 * @param lastProbeError 最近 probe 错误   = null
 */
data class ProviderTelemetryStatus(
    /* activation.failure Kotlin 收窄标量（无 null/默认值） */
    @Json(name = "activationFailure")
    val activationFailure: Long,
    /* activation.success Kotlin 收窄标量（无 null/默认值） */
    @Json(name = "activationSuccess")
    val activationSuccess: Long,
    /* activation.total Kotlin 收窄标量（无 null/默认值） */
    @Json(name = "activationTotal")
    val activationTotal: Long,
    /* close.failure Kotlin 收窄标量（无 null/默认值） */
    @Json(name = "closeFailure")
    val closeFailure: Long,
    /* close.success Kotlin 收窄标量（无 null/默认值） */
    @Json(name = "closeSuccess")
    val closeSuccess: Long,
    /* close.total Kotlin 收窄标量（无 null/默认值） */
    @Json(name = "closeTotal")
    val closeTotal: Long,
    /* probe.failure Kotlin 收窄标量（无 null/默认值） */
    @Json(name = "probeFailure")
    val probeFailure: Long,
    /* probe.success Kotlin 收窄标量（无 null/默认值） */
    @Json(name = "probeSuccess")
    val probeSuccess: Long,
    /* probe.total Kotlin 收窄标量（无 null/默认值） */
    @Json(name = "probeTotal")
    val probeTotal: Long,
    /* taskExecute.failure Kotlin 收窄标量（无 null/默认值） */
    @Json(name = "taskExecuteFailure")
    val taskExecuteFailure: Long,
    /* taskExecute.success Kotlin 收窄标量（无 null/默认值） */
    @Json(name = "taskExecuteSuccess")
    val taskExecuteSuccess: Long,
    /* taskExecute.total Kotlin 收窄标量（无 null/默认值） */
    @Json(name = "taskExecuteTotal")
    val taskExecuteTotal: Long,
    /* ttl.failure Kotlin 收窄标量（无 null/默认值） */
    @Json(name = "ttlFailure")
    val ttlFailure: Long,
    /* ttl.success Kotlin 收窄标量（无 null/默认值） */
    @Json(name = "ttlSuccess")
    val ttlSuccess: Long,
    /* ttl.total Kotlin 收窄标量（无 null/默认值） */
    @Json(name = "ttlTotal")
    val ttlTotal: Long,
    /* 最近错误摘要；非错误次或未知为 `null` */
    @Json(name = "lastError")
    val lastError: String? = null,
    /* 最近事件时间 ISO；无样本为 `null` */
    @Json(name = "lastEventAt")
    val lastEventAt: String? = null,
    /* 最近 probe 时间 ISO */
    @Json(name = "lastProbeAt")
    val lastProbeAt: String? = null,
    /* 最近 probe 错误 */
    @Json(name = "lastProbeError")
    val lastProbeError: String? = null
)
