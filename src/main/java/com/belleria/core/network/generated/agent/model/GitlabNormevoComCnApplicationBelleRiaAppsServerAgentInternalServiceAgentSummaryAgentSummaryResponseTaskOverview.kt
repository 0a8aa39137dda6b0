/*
 * Holds a JSON object read through Moshi: active and completed counts, a headline string, and a
 * recentRuns list of TaskOverviewRecentRun items, with each JSON key matching its property name.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentSummaryAgentSummaryResponseTaskOverview(
    @param:Json(name = "active")
    val active: Int,
    @param:Json(name = "completed")
    val completed: Int,
    @param:Json(name = "headline")
    val headline: String,
    @param:Json(name = "recentRuns")
    val recentRuns: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentSummaryTaskOverviewRecentRun>,
)
