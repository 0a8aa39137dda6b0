/*
 * Wraps one page of distill events: data holds the items on this page, and total is a separate
 * count reported alongside it.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsDigitalAgentProfileDistillEventsWithPager(

    @Json(name = "total")
    val total: kotlin.Int,

    @Json(name = "data")
    val data: kotlin.collections.List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsDigitalAgentProfileDistillEvent>
)
