package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/** 单次 probe 执行详情。 */


data class ProbeDetailResponse (

    @Json(name = "probeID")
    val probeID: kotlin.String,

    @Json(name = "probeType")
    val probeType: kotlin.String,

    @Json(name = "status")
    val status: kotlin.String,

    @Json(name = "taskID")
    val taskID: kotlin.String,

    @Json(name = "userID")
    val userID: kotlin.String,

    @Json(name = "createdAt")
    val createdAt: java.time.OffsetDateTime? = null,

    @Json(name = "errorMessage")
    val errorMessage: kotlin.String? = null,

    @Json(name = "finishedAt")
    val finishedAt: java.time.OffsetDateTime? = null,

    @Json(name = "planID")
    val planID: kotlin.String? = null,

    @Json(name = "policyID")
    val policyID: kotlin.String? = null,

    @Json(name = "resultPayload")
    val resultPayload: kotlin.collections.Map<kotlin.String, kotlin.Any?>? = null,

    @Json(name = "runID")
    val runID: kotlin.String? = null,

    @Json(name = "schemaVersion")
    val schemaVersion: kotlin.String? = null,

    @Json(name = "summary")
    val summary: kotlin.String? = null,

    @Json(name = "targetActivityID")
    val targetActivityID: kotlin.String? = null,

    @Json(name = "targetCircleID")
    val targetCircleID: kotlin.String? = null,

    @Json(name = "targetMemberID")
    val targetMemberID: kotlin.String? = null,

    @Json(name = "updatedAt")
    val updatedAt: java.time.OffsetDateTime? = null

)
