package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * 创建探测对象输入
 */


data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentProbeProbeTargetInput (

    @Json(name = "probeType")
    val probeType: kotlin.String,

    @Json(name = "targetID")
    val targetID: kotlin.String

)
