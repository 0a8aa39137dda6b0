package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * @property lastUpdatedAt 最后更新时间。
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentSummaryMemoryProgressResult(
    @param:Json(name = "headline")
    val headline: String,
    @param:Json(name = "lastUpdatedAt")
    val lastUpdatedAt: Long,
    @param:Json(name = "progress")
    val progress: Int,
)
