/*
 * Wraps a single audit identifier string under the JSON key auditID.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsRefAgentAuditID(

    @Json(name = "auditID")
    val auditID: kotlin.String
)
