/*
 * Decoded skill review reply: only ok is required, while skipped, skipReason and runID are
 * nullable and default to null when absent.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class SkillReviewResponse(
        @Json(name = "ok")
        val ok: Boolean,
        @Json(name = "runID")
        val runID: String? = null,
        @Json(name = "skipReason")
        val skipReason: String? = null,
        @Json(name = "skipped")
        val skipped: Boolean? = null,
)
