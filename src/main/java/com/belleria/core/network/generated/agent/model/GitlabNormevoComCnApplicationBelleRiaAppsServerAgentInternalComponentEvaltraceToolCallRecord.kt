/*
 * Moshi-mapped record of one tool call, pairing a required name and durationMs with an optional
 * arguments map, error text and result string.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json


/**
 * Arguments is a free-form string-keyed map, and each optional field defaults to null when built
 * in Kotlin.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalComponentEvaltraceToolCallRecord (

    @Json(name = "durationMs")
    val durationMs: kotlin.Long,

    @Json(name = "name")
    val name: kotlin.String,

    @Json(name = "arguments")
    val arguments: kotlin.collections.Map<kotlin.String, kotlin.Any>? = null,

    @Json(name = "error")
    val error: kotlin.String? = null,

    @Json(name = "result")
    val result: kotlin.String? = null

)
