/*
 * Carries audit statistics that Moshi reads from JSON: overall outcome counts, plus counts keyed
 * by agent type and by tool name.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Every field is a non-null Long or a String-to-Long map; no code here derives total from ok,
 * error and timeout or checks that they match.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentauditStatsResult(

    @Json(name = "byAgentType")
    val byAgentType: kotlin.collections.Map<kotlin.String, kotlin.Long>,

    @Json(name = "byToolName")
    val byToolName: kotlin.collections.Map<kotlin.String, kotlin.Long>,

    @Json(name = "error")
    val error: kotlin.Long,

    @Json(name = "nasWriteFailures")
    val nasWriteFailures: kotlin.Long,

    @Json(name = "ok")
    val ok: kotlin.Long,

    @Json(name = "timeout")
    val timeout: kotlin.Long,

    @Json(name = "total")
    val total: kotlin.Long
)
