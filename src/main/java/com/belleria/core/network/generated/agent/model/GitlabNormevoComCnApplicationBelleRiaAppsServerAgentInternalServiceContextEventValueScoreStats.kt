/*
 * Carries average, count and sum as separate nullable JSON values; nothing here computes one from
 * the others.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventValueScoreStats(
    @Json(name = "average")
    val average: Double? = null,
    @Json(name = "count")
    val count: Long? = null,
    @Json(name = "sum")
    val sum: Long? = null,
)
