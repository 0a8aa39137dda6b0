/*
 * Moshi-bound JSON model of one page type's capabilities: a snapshot flag plus the task schemas
 * listed in supportedTasks.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * pageType, snapshotSupported and supportedTasks are declared non-null and have no defaults.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventPageCapabilityCatalog(
    @Json(name = "pageType")
    val pageType: String,
    @Json(name = "snapshotSupported")
    val snapshotSupported: Boolean,
    @Json(name = "supportedTasks")
    val supportedTasks: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventPageTaskSchemaCatalog>
)
