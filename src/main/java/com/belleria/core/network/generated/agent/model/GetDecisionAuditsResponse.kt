/*
 * Holds the list of decision audit records that Moshi reads from the JSON key "items".
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GetDecisionAuditsResponse(
    @Json(name = "items") val items: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventDecisionAuditRecord>
)
