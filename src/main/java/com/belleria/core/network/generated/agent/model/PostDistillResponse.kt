/*
 * Moshi maps this JSON result of a distill call.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * ok is required, while skipped and skipReason default to null when the JSON omits them.
 */
data class PostDistillResponse(
    @Json(name = "ok")
    val ok: kotlin.Boolean,
    @Json(name = "skipReason")
    val skipReason: String? = null,
    @Json(name = "skipped")
    val skipped: kotlin.Boolean? = null,
)
