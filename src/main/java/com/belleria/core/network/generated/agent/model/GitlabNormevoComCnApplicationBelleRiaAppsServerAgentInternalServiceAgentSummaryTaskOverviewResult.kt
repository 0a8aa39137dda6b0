/*
 * Moshi-decoded task overview pairing active and completed counts and a headline with a list of
 * recent-run records; every property is non-null without a default.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentSummaryTaskOverviewResult(
    @Json(name = "active")
    val active: Int,

    @Json(name = "completed")
    val completed: Int,

    @Json(name = "headline")
    val headline: String,

    @Json(name = "recentRuns")
    val recentRuns: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentSummaryTaskOverviewRecentRun>
)
