/*
 * Carries a JSON score aggregate of average, count and sum, all nullable; average is stored as
 * received, not computed from sum and count.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceContextEventMetricsSnapshotValueScore(
    @Json(name = "average")
    val average: kotlin.Double? = null, 

    @Json(name = "count")
    val count: kotlin.Long? = null, 

    @Json(name = "sum")
    val sum: kotlin.Long? = null, 

)
