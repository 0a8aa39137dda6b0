/*
 * Moshi JSON model for a system prompt preview: rendered markdown, two notes, a Long epochMillis
 * and a revision ID map.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Every field is non-null. revisionIDByKey maps string keys to string revision IDs.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceSystemPromptSectionsSingleSystemPromptPreview(
    @Json(name = "dynamicSectionsNote") val dynamicSectionsNote: String,
    @Json(name = "epochMillis") val epochMillis: Long,
    @Json(name = "fixtureNote") val fixtureNote: String,
    @Json(name = "markdown") val markdown: String,
    @Json(name = "revisionIDByKey") val revisionIDByKey: Map<String, String>
)
