/*
 * Holds one suppression reason mapped to JSON keys through Moshi; only reason is required, while
 * category and description default to null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventSuppressedReasonCatalog(
    @Json(name = "reason") val reason: String,
    @Json(name = "category") val category: String? = null,
    @Json(name = "description") val description: String? = null
)
