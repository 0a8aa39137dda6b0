/*
 * Holds a page record whose fields Moshi maps from JSON keys of the same names.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Only pageType has no default; the other three fields are null when not given.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventDecisionAuditRecordPage(
    @Json(name = "pageType")
    val pageType: String,
    @Json(name = "privacySensitive")
    val privacySensitive: Boolean? = null,
    @Json(name = "route")
    val route: String? = null,
    @Json(name = "title")
    val title: String? = null,
)
