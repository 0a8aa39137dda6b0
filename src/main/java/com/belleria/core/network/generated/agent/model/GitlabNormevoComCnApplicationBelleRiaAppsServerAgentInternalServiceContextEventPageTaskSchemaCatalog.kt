/*
 * Moshi-bound JSON model of one task schema, the element type of the capability catalog's
 * supportedTasks list.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * desiredScopes and requiredContext default to null, so an unset list stays distinct from an empty
 * one.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventPageTaskSchemaCatalog(
    @Json(name = "explicit")
    val explicit: Boolean,
    @Json(name = "taskType")
    val taskType: String,
    @Json(name = "desiredScopes")
    val desiredScopes: List<String>? = null,
    @Json(name = "requiredContext")
    val requiredContext: List<String>? = null
)
