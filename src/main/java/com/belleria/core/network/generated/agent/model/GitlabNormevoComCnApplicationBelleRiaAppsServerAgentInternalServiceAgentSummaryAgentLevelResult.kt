package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * 分身等级进度摘要
 */


data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentSummaryAgentLevelResult (

    @Json(name = "level")
    val level: kotlin.Int,

    @Json(name = "levelProgress")
    val levelProgress: kotlin.Int,

    @Json(name = "xpInLevel")
    val xpInLevel: kotlin.Int,

    @Json(name = "xpToNextLevel")
    val xpToNextLevel: kotlin.Int

)
