/*
 * Holds the agent summary that Moshi decodes from JSON; each @Json name is the key read into its
 * property, and the nested types are the sibling classes in this package.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Only partial and taskSummary default to null, so only they may be absent; the other four
 * properties are non-null without defaults, so every instance needs all four.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentSummaryAgentSummaryResponse(
    @Json(name = "agentLevel")
    val agentLevel: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentSummaryAgentSummaryResponseAgentLevel,
    @Json(name = "memorySync")
    val memorySync: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentSummaryAgentSummaryResponseMemorySync,
    @Json(name = "skillExtraction")
    val skillExtraction: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentSummaryAgentSummaryResponseSkillExtraction,
    @Json(name = "taskOverview")
    val taskOverview: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentSummaryAgentSummaryResponseTaskOverview,
    @Json(name = "partial")
    val partial: Boolean? = null,
    @Json(name = "taskSummary")
    val taskSummary: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentSummaryAgentSummaryResponseTaskSummary? = null,
)
