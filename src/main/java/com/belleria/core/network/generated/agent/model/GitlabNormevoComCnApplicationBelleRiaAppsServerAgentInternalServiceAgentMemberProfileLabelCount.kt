package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * One label of a profile statistic and how many members carry it.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentMemberProfileLabelCount(
    @Json(name = "label") val label: String,
    @Json(name = "count") val count: Int
)
