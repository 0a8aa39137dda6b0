/*
 * Carries the memory-sync status as a required headline string, Long lastUpdatedAt and Int
 * progress, each bound by @Json to its key.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentSummaryAgentSummaryResponseMemorySync(
    @Json(name = "headline")
    val headline: String,
    @Json(name = "lastUpdatedAt")
    val lastUpdatedAt: Long,
    @Json(name = "progress")
    val progress: Int,
)
