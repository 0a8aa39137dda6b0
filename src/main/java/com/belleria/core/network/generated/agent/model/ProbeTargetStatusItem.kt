package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/** 单个 probe type 的当前状态摘要。 */


data class ProbeTargetStatusItem (

    @Json(name = "probeType")
    val probeType: kotlin.String,

    @Json(name = "status")
    val status: kotlin.String,

    @Json(name = "targetID")
    val targetID: kotlin.String,

    @Json(name = "taskID")
    val taskID: kotlin.String

)
