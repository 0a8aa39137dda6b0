package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/** Task run callback result. */
data class PostTaskRunCallbackRequest(
    @Json(name = "status") val status: String,
    @Json(name = "artifacts") val artifacts: List<String>? = null,
    @Json(name = "deliverable") val deliverable: String? = null,
    @Json(name = "dispatchID") val dispatchID: String? = null,
    @Json(name = "error") val error: String? = null,
    @Json(name = "metrics") val metrics: Map<String, kotlin.Any?>? = null,
    @Json(name = "runID") val runID: String? = null,
)
